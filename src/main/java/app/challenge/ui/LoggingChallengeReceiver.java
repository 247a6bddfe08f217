/*
 * Wraps a challenge status receiver: each callback first does its own logging or tracking, then
 * forwards the event to the delegate when one is set. A NullPointerException thrown while
 * forwarding is caught and its message logged, so it does not reach the caller; other exceptions
 * still propagate. ChallengeTransaction.doChallenge installs the wrapper as the SDK's error
 * handler.
 */
package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.ChallengeStatusReceiver;
import com.alrovan.ipworks3ds.sdk.event.CompletionEvent;
import com.alrovan.ipworks3ds.sdk.event.ProtocolErrorEvent;
import com.alrovan.ipworks3ds.sdk.event.RuntimeErrorEvent;

import app.challenge.sdk.core.ChallengeUiUtils;

public class LoggingChallengeReceiver implements ChallengeStatusReceiver {
    /**
     * May be null, in which case callbacks only log or track.
     */
    public ChallengeStatusReceiver delegate;

    public LoggingChallengeReceiver(ChallengeStatusReceiver delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cancelled() {
        try {
            if (delegate != null) {
                delegate.cancelled();
            }
        } catch (NullPointerException npe) {
            ThreeDsSdk.instance.logError(npe.getMessage());
        }
    }

    @Override
    public void completed(CompletionEvent event) {
        // Event 1 is tracked before forwarding, so it is recorded even if the delegate throws.
        EventTracker.track(1);
        try {
            if (delegate != null) {
                delegate.completed(event);
            }
        } catch (NullPointerException npe) {
            ThreeDsSdk.instance.logError(npe.getMessage());
        }
    }

    @Override
    public void protocolError(ProtocolErrorEvent protocolErrorEvent) {
        // Protocol errors, runtime errors and timeouts are logged as errors ahead of forwarding,
        // while cancellation is not logged.
        ThreeDsSdk.instance.logError(ChallengeUiUtils.decodeAlt(8, 15, 54)
                + protocolErrorEvent.getErrorMessage());
        try {
            if (delegate != null) {
                delegate.protocolError(protocolErrorEvent);
            }
        } catch (NullPointerException npe) {
            ThreeDsSdk.instance.logError(npe.getMessage());
        }
    }

    @Override
    public void runtimeError(RuntimeErrorEvent runtimeErrorEvent) {
        // Logged as a fixed prefix, then the error code, a colon and the message.
        ThreeDsSdk.instance.logError(ChallengeUiUtils.decodeAlt(23, 13, 51)
                + runtimeErrorEvent.getErrorCode()
                + ": "
                + runtimeErrorEvent.getErrorMessage());
        try {
            if (delegate != null) {
                delegate.runtimeError(runtimeErrorEvent);
            }
        } catch (NullPointerException npe) {
            ThreeDsSdk.instance.logError(npe.getMessage());
        }
    }

    @Override
    public void timedout() {
        ThreeDsSdk.instance.logError(ChallengeUiUtils.decodeAlt(0, 8, 69)
        );
        try {
            if (delegate != null) {
                delegate.timedout();
            }
        } catch (NullPointerException npe) {
            ThreeDsSdk.instance.logError(npe.getMessage());
        }
    }
}
