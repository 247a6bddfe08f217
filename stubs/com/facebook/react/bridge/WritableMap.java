// Stand-in for React Native's bridge (not served by any registry): a map a module fills for JS.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putString(String key, String value);
}
