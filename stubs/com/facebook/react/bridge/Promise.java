// Stand-in for React Native's bridge (not served by any registry): a promise that records how it
// was settled, so the caller playing JS's part can read the outcome.
package com.facebook.react.bridge;

public class Promise {
  private boolean settled;
  private boolean resolved;
  private Object value;
  private String code;
  private String message;

  public void resolve(Object value) {
    settle(true, value, null, null);
  }

  public void reject(String code, String message) {
    settle(false, null, code, message);
  }

  private synchronized void settle(boolean ok, Object v, String c, String m) {
    if (settled) {
      return;
    }
    settled = true;
    resolved = ok;
    value = v;
    code = c;
    message = m;
  }

  public synchronized boolean isSettled() {
    return settled;
  }

  public synchronized boolean isResolved() {
    return resolved;
  }

  public synchronized Object getValue() {
    return value;
  }

  public synchronized String getCode() {
    return code;
  }

  public synchronized String getMessage() {
    return message;
  }

  @Override
  public synchronized String toString() {
    return !settled ? "pending" : resolved ? "resolved(" + value + ")" : "rejected(" + code + ", " + message + ")";
  }
}
