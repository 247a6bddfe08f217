// Stand-in for React Native's bridge (not served by any registry): the base of a native module.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  public abstract String getName();

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactContext;
  }
}
