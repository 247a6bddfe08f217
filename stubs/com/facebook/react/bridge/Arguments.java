// Stand-in for React Native's bridge (not served by any registry): makes maps that hold what is put.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public final class Arguments {
  private Arguments() {
  }

  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  static final class JavaOnlyMap extends LinkedHashMap<String, String> implements WritableMap {
    @Override
    public String getString(String name) {
      return get(name);
    }

    @Override
    public void putString(String key, String value) {
      put(key, value);
    }
  }
}
