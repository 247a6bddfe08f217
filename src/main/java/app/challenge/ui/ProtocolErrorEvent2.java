/*
 * Carries a transaction id and its error details as the SDK's protocol error event.
 */
package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.event.ProtocolErrorEvent;

public class ProtocolErrorEvent2 extends ProtocolErrorEvent {
    public ProtocolErrorEvent2(String sdkTransactionId, TransactionErrorInfo errorMessage) {
        super(sdkTransactionId, errorMessage);
    }
}
