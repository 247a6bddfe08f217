/*
 * Wraps a ChallengeResponse.SdkException in an SDKRuntimeException. The inner RuntimeException's
 * message is built from the original message, an opening bracket, the exception's code and a
 * closing bracket, and it keeps the original cause. The second constructor puts a caller message
 * and a tab in front.
 */
package app.challenge.ui;

import app.util.StringJoiner;

import com.alrovan.ipworks3ds.sdk.exception.SDKRuntimeException;

public class SdkWrapperException extends SDKRuntimeException {
    public SdkWrapperException(ChallengeResponse.SdkException ex) {
        super(new RuntimeException(StringJoiner.join(new StringBuilder().append(ex.getMessage()).append(" ["), ex.code, "]"), ex.getCause()));
    }

    public SdkWrapperException(String message, ChallengeResponse.SdkException ex) {
        super(new RuntimeException(StringJoiner.join(StringJoiner.startJoinWith(message, "\t").append(ex.getMessage()).append(" ["), ex.code, "]"), ex.getCause()));
    }
}
