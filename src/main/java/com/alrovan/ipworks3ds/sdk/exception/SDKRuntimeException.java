package com.alrovan.ipworks3ds.sdk.exception;

/**
 * Thrown when the SDK fails internally.
 */
public class SDKRuntimeException extends RuntimeException {
  public SDKRuntimeException(Throwable cause) {
    super(cause);
  }
}
