// Stand-in for the payment SDK (a billing service, not served by any registry): why a request or a
// transaction did not go through.
package com.oppwa.mobile.connect.exception;

public class PaymentError {
  private final String errorCode;
  private final String errorMessage;

  public PaymentError(String errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public String toString() {
    return errorCode + ": " + errorMessage;
  }
}
