// Stand-in for the payment SDK (a billing service, not served by any registry): refused payment data.
package com.oppwa.mobile.connect.exception;

public class PaymentException extends Exception {
  public PaymentException(PaymentError error) {
    super(error.getErrorMessage());
  }
}
