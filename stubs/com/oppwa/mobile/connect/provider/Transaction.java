// Stand-in for the payment SDK (a billing service, not served by any registry): one payment to submit.
package com.oppwa.mobile.connect.provider;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.PaymentParams;

public class Transaction {
  private final PaymentParams paymentParams;
  private TransactionType transactionType;
  private String redirectUrl;

  public Transaction(PaymentParams paymentParams) throws PaymentException {
    if (paymentParams == null) {
      throw new PaymentException(new PaymentError("ERROR_CODE_INVALID_PARAMS", "No payment params"));
    }
    this.paymentParams = paymentParams;
  }

  public PaymentParams getPaymentParams() {
    return paymentParams;
  }

  public TransactionType getTransactionType() {
    return transactionType;
  }

  public String getRedirectUrl() {
    return redirectUrl;
  }

  void complete(TransactionType type, String url) {
    transactionType = type;
    redirectUrl = url;
  }
}
