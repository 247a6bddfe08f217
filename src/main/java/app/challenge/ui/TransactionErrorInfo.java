/*
 * An immutable ErrorMessage holding a transaction ID, error code, description and details. The
 * constructor stores the four values, each getter returns one of them unchanged, and toString
 * passes all four, in that order, to String.format with a decoded format string.
 */
package app.challenge.ui;

import app.challenge.ChallengeUiUtils;

import com.alrovan.ipworks3ds.sdk.event.ErrorMessage;

public class TransactionErrorInfo implements ErrorMessage {
    public final String errorCode;
    public final String errorDescription;
    public final String errorDetails;
    public final String transactionId;

    /**
     * No argument is checked, so any field may be null, and its getter then returns null.
     */
    public TransactionErrorInfo(String transactionId, String errorCode, String errorDescription, String errorDetails) {
        this.transactionId = transactionId;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorDetails = errorDetails;
    }

    @Override
    public String getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getErrorDescription() {
        return this.errorDescription;
    }

    @Override
    public String getErrorDetails() {
        return this.errorDetails;
    }

    @Override
    public String getTransactionID() {
        return this.transactionId;
    }

    @Override
    public String toString() {
        return String.format(ChallengeUiUtils.decodeWithPrefix("", 0, 62, 58), this.transactionId, this.errorCode, this.errorDescription, this.errorDetails);
    }
}
