// Stand-in for React Native's bridge (not served by any registry): a map JS hands to a module.
package com.facebook.react.bridge;

public interface ReadableMap {
  String getString(String name);
}
