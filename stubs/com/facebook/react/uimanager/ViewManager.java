// Stand-in for React Native (not served by any registry): the type of a package's view managers.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
