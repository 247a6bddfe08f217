/*
 * Builds the SDK's runtime error event from a code and a message.
 */
package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.event.RuntimeErrorEvent;

public class RuntimeErrorInfo extends RuntimeErrorEvent {
    public RuntimeErrorInfo(String errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    /**
     * The numeric error code becomes its decimal string, and the exception's own message is kept.
     */
    public RuntimeErrorInfo(ChallengeResponse.SdkException ex) {
        super(String.valueOf(ex.errorCode), ex.getMessage());
    }
}
