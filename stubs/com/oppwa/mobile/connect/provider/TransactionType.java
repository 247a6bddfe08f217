// Stand-in for the payment SDK (a billing service, not served by any registry): how a completed transaction
// finished: at once (SYNC) or after the shopper's redirect (ASYNC).
package com.oppwa.mobile.connect.provider;

public enum TransactionType {
  SYNC,
  ASYNC
}
