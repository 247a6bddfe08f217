// Stand-in for the payment SDK (a billing service, not served by any registry): it reaches no payment
// server and takes no money: every submitted transaction fails as unpaid, unless a test's own call to
// setOutcome says how it completes.
package com.oppwa.mobile.connect.provider;

import android.content.Context;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;

public class OppPaymentProvider {
  private static TransactionType outcome;
  private static String outcomeRedirectUrl;

  private final Connect.ProviderMode mode;

  public OppPaymentProvider(Context context, Connect.ProviderMode mode) {
    this.mode = mode;
  }

  /** For tests only: how later transactions complete; null makes them fail as unpaid again. */
  public static synchronized void setOutcome(TransactionType type, String redirectUrl) {
    outcome = type;
    outcomeRedirectUrl = redirectUrl;
  }

  public void submitTransaction(Transaction transaction, ITransactionListener listener) throws PaymentException {
    if (transaction == null || listener == null) {
      throw new PaymentException(new PaymentError("ERROR_CODE_INVALID_PARAMS", "No transaction or listener"));
    }
    TransactionType type;
    String url;
    synchronized (OppPaymentProvider.class) {
      type = outcome;
      url = outcomeRedirectUrl;
    }
    if (type == null) {
      listener.transactionFailed(transaction, new PaymentError("ERROR_CODE_TRANSACTION_FAILED",
          "Not paid: no payment service in " + mode + " mode"));
      return;
    }
    transaction.complete(type, type == TransactionType.ASYNC ? url : null);
    listener.transactionCompleted(transaction);
  }
}
