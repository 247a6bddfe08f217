/*
 * A completion event holding the SDK transaction id and the final transaction status, both passed
 * to CompletionEvent.
 */
package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.event.CompletionEvent;

public class ChallengeResult extends CompletionEvent {
    public ChallengeResult(String sdkTransactionId, String transactionStatus) {
        super(sdkTransactionId, transactionStatus);
    }
}
