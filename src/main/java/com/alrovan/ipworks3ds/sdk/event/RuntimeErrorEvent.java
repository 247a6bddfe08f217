package com.alrovan.ipworks3ds.sdk.event;

/**
 * Tells that the challenge ended with a runtime error.
 */
public class RuntimeErrorEvent {
  public final String errorCode;
  public final String errorMessage;

  public RuntimeErrorEvent(String errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
