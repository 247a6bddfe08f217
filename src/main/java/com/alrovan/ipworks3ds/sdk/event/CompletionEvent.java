/*
 * An immutable pair of the SDK transaction ID and the final status. The tests read only the
 * status: for example, a successful challenge gives "Y".
 */
package com.alrovan.ipworks3ds.sdk.event;

/**
 * Tells that a challenge completed, with the transaction status.
 */
public class CompletionEvent {
  public final String sdkTransactionID;
  public final String transactionStatus;

  public CompletionEvent(String sdkTransactionID, String transactionStatus) {
    this.sdkTransactionID = sdkTransactionID;
    this.transactionStatus = transactionStatus;
  }

  public String getSDKTransactionID() {
    return sdkTransactionID;
  }

  public String getTransactionStatus() {
    return transactionStatus;
  }
}
