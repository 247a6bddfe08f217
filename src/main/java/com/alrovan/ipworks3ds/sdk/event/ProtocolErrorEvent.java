/*
 * An immutable pair of the SDK transaction ID and the error message. The fixture's receiver reads
 * only the message's error code.
 */
package com.alrovan.ipworks3ds.sdk.event;

/**
 * Tells that the challenge ended with a protocol error.
 */
public class ProtocolErrorEvent {
  public final String sdkTransactionID;
  public final ErrorMessage errorMessage;

  public ProtocolErrorEvent(String sdkTransactionID, ErrorMessage errorMessage) {
    this.sdkTransactionID = sdkTransactionID;
    this.errorMessage = errorMessage;
  }

  public String getSDKTransactionID() {
    return sdkTransactionID;
  }

  public ErrorMessage getErrorMessage() {
    return errorMessage;
  }
}
