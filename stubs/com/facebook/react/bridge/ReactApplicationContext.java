// Stand-in for React Native's bridge (not served by any registry): the application context a module
// lives on. Its device event emitter hands each event to the listeners registered here, in the place
// of the JS side. Like the bridge, it refuses data that JS can't be handed (anything but null, a
// string, a number, a boolean or a map).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
  public interface EventListener {
    void onEvent(String eventName, Object data);
  }

  private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
  private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
    if (data != null && !(data instanceof String || data instanceof Number || data instanceof Boolean
        || data instanceof ReadableMap)) {
      throw new RuntimeException("Cannot convert argument of type " + data.getClass());
    }
    for (EventListener listener : listeners) {
      listener.onEvent(eventName, data);
    }
  };

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void addEventListener(EventListener listener) {
    listeners.add(listener);
  }

  public <T> T getJSModule(Class<T> moduleInterface) {
    return moduleInterface.cast(emitter);
  }
}
