/*
 * Drives one challenge transaction against a shared singleton SDK and its session: it builds
 * authentication request parameters, runs the challenge and tears the state down again.
 * getAuthenticationRequestParameters fills the session with the transaction data and caches the
 * result, and doChallenge writes the challenge parameters and timeout into that same session
 * before it may start the challenge activity. A single progress dialog is shared by doChallenge,
 * getProgressView and close. It is created lazily and reused until close drops it together with
 * the cached parameters and clears the session. A disabled SDK makes the public entry points
 * return early instead of touching the session.
 */
package app.challenge.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.alrovan.ipworks3ds.sdk.AuthenticationRequestParameters;
import com.alrovan.ipworks3ds.sdk.ChallengeParameters;
import com.alrovan.ipworks3ds.sdk.ChallengeStatusReceiver;
import com.alrovan.ipworks3ds.sdk.Transaction;
import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;
import com.alrovan.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.util.Objects;

import app.challenge.sdk.core.ChallengeUiUtils;

public class ChallengeTransaction implements Transaction {

    /**
     * Shown as the progress dialog message and handed to the session as message text when the
     * authentication parameters are built.
     */
    public final String messageText;
    public final String transactionId;
    /**
     * Created on first use by either getProgressView or doChallenge, then reused, so a dialog
     * configured through getProgressView is the one doChallenge shows; close sets it back to null.
     */
    public ChallengeProgressDialog progressDialog;
    /**
     * Filled once per transaction; it stays null after a failed build, so the next call tries
     * again.
     */
    public AuthenticationParams cachedAuthParams;

    public ChallengeTransaction(String messageText, String sdkTransactionId) {
        this.messageText = messageText;
        this.transactionId = sdkTransactionId;
    }

    public static UiType getUiType() {
        String code;
        // A missing challenge-details object yields an empty code, which matches no branch and
        // ends as INVALID with an error logged.
        ChallengeResponse.ChallengeDetails details = ThreeDsSdk.instance.getSession().challengeDetails;
        if (details == null) {
            code = "";
        }
        else {
            code = details.data.uiType.getCode();
        }
        // Only the exact two-digit codes 01 to 05 are mapped, for example "03" gives MULTI_SELECT;
        // any other code, including "3", is logged and treated as INVALID.
        if ("01".equals(code)) {
            return UiType.TEXT;
        } else if ("02".equals(code)) {
            return UiType.SINGLE_SELECT;
        } else if ("03".equals(code)) {
            return UiType.MULTI_SELECT;
        } else if ("04".equals(code)) {
            return UiType.OOB;
        } else if ("05".equals(code)) {
            return UiType.HTML;
        } else {
            ThreeDsSdk.instance.logError(ChallengeUiUtils.decode(306, 16, 49) + code);
            return UiType.INVALID;
        }
    }

    /**
     * Closes the transaction and resets the SDK state.
     */
    @Override
    public void close() {
        ThreeDsSdk sdk = ThreeDsSdk.instance;
        String closeMessage = ChallengeUiUtils.decode(288, 18, 124);
        // logged at level 2 only when a session already exists
        ChallengeSession logSession = sdk.session;
        // Logging reads the session field directly and is skipped when it is null, while the final
        // step below goes through getSession().
        if (logSession != null) {
            logSession.log(2, closeMessage, ThreeDsSdk.logTag);
        }
        // Dropping the cache makes a later getAuthenticationRequestParameters call rebuild the
        // parameters from the cleared session.
        cachedAuthParams = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Nulled so the next dialog is built against whatever activity is passed next, not the one
        // this transaction used.
        progressDialog = null;
        ThreeDsSdk.instance.getSession().clear();
    }

    /**
     * Shows the progress dialog, passes the challenge parameters to the session
     * and starts the challenge activity.
     *
     * @param currentActivity activity to display the challenge screen
     * @param challengeParameters      challenge parameters
     * @param challengeStatusReceiver  listener for status events
     * @param timeoutSeconds challenge timeout
     * @throws InvalidInputException timeout is below 5
     */
    @Override
    public void doChallenge(final Activity currentActivity, ChallengeParameters challengeParameters, ChallengeStatusReceiver challengeStatusReceiver, int timeoutSeconds) throws InvalidInputException, SDKRuntimeException {

        // A timeout of 4 is rejected here before any state changes, while 5 is accepted.
        if (timeoutSeconds < 5) {
            throw new InvalidInputException(ChallengeUiUtils.decode(90, 48, 53));
        }

        // A disabled SDK makes this a silent no-op after the error report in isUnavailable.
        if (isUnavailable()) {
            return;
        }

        EventTracker.track(4);

        // Installed before the session is touched, so errors raised later in this call reach the
        // caller's receiver through the logging wrapper.
        ThreeDsSdk.instance.errorHandler = new LoggingChallengeReceiver(challengeStatusReceiver);

        boolean doNext;
        try {
            // Show progress dialog
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (progressDialog == null) {
                        ThreeDsSdk.instance.logStatus(ChallengeUiUtils.decode(262, 26, 14));
                        SdkConfig config = ThreeDsSdk.instance.config;
                        boolean cancelable = config.progressSpinnerCancellable;
                        boolean indeterminate = config.progressIndeterminate;
                        String message = messageText;
                        ChallengeProgressDialog dialog = new ChallengeProgressDialog(currentActivity);
                        dialog.setStyle(2);
                        dialog.indeterminate = indeterminate;
                        dialog.cancelable = cancelable;
                        dialog.message = message;
                        dialog.spinnerShown = true;
                        progressDialog = dialog;
                    }
                    progressDialog.show();
                }
            });
            try {
                ChallengeSession session = ThreeDsSdk.instance.getSession();
                String authResponse = challengeParameters.getThreeDSServerAuthResponse();
                // With no server auth response, the four challenge values are written to the
                // session, with nulls turned into empty strings, and any stored auth response is
                // cleared. Otherwise only the auth response is stored.
                if ((authResponse == null) || (authResponse.length() == 0)) {
                    session.config(ChallengeUiUtils.decode(138, 17, 33) + Objects.toString(challengeParameters.getAcsTransactionID(), ""));
                    session.config(ChallengeUiUtils.decode(155, 20, 18) + Objects.toString(challengeParameters.get3DSServerTransactionID(), ""));
                    session.config(ChallengeUiUtils.decode(175, 17, 118) + Objects.toString(challengeParameters.getAcsSignedContent(), ""));
                    session.config(ChallengeUiUtils.decode(192, 15, 110) + Objects.toString(challengeParameters.getThreeDSRequestorAppURL(), ""));

                    ChallengeResponse.ChallengeDetails details = session.challengeDetails;
                    if (details != null) {
                        details.setAuthResponse(null);
                    }
                } else {
                    ChallengeResponse.ChallengeDetails details = session.challengeDetails;
                    if (details != null) {
                        details.setAuthResponse(authResponse);
                    }
                }
                // The timeout is written in both branches.
                session.config(ChallengeUiUtils.decode(207, 14, 23) + timeoutSeconds);
            } catch (ChallengeResponse.SdkException e) {
                ThreeDsSdk.instance.logDebug(ChallengeUiUtils.decode(221, 41, 24) + e.toString());
                ThreeDsSdk.instance.logException(e);
                // Returning here still runs the finally block, so the dialog is dismissed and the
                // activity is not started.
                return;
            }
            // The returned flag alone decides whether the challenge activity is launched once the
            // dialog has been dismissed.
            doNext = ChallengeActivity.handleSdkError((Handler) null);
        }
        finally {
            // Hide dialog
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
        if (!doNext) {
            return;
        }

        // Start challenge activity
        currentActivity.startActivity(ChallengeUiUtils.buildIntent(currentActivity));
    }

    /**
     * Builds the authentication request parameters once and returns the cached instance afterwards.
     *
     * @return authentication request parameters, or null when the SDK is unavailable
     * @throws SDKRuntimeException if the session fails to provide the values
     */
    @Override
    public AuthenticationRequestParameters getAuthenticationRequestParameters() throws SDKRuntimeException {

        // Returns null rather than throwing when the SDK is disabled, so callers must handle a
        // null result.
        if (isUnavailable()) {
            return null;
        }

        if (cachedAuthParams == null) {
            ChallengeSession session = ThreeDsSdk.instance.getSession();
            // The session is prepared and the event is tracked only on the first successful build,
            // never for calls that hit the cache.
            session.prepare();

            EventTracker.track(8);

            String challengeMessage;
            ChallengeResponse.ChallengeDetails details;
            String firstConfigValue;
            String secondConfigValue;
            String thirdConfigValue;
            try {
                session.config(ChallengeUiUtils.decode(0, 16, 27) + transactionId);
                session.setMessageText(messageText);

                // Stays empty when the session has no challenge details.
                challengeMessage = "";
                details = session.challengeDetails;
                if (details != null) {
                    challengeMessage = details.getMessage();
                }
                firstConfigValue = session.config(ChallengeUiUtils.decode(16, 10, 95));
                secondConfigValue = session.config(ChallengeUiUtils.decode(26, 21, 41));
                thirdConfigValue = session.config(ChallengeUiUtils.decode(47, 18, 54));
            } catch  (ChallengeResponse.SdkException e) {
                ThreeDsSdk.instance.logDebug(ChallengeUiUtils.decode(65, 25, 29) + e.toString());
                // The SDK-level exception is wrapped so it leaves as the unchecked type this
                // interface method declares; the cache stays null.
                throw new SdkWrapperException(e);
            }

            // Challenge details are read again here; without them the data value passed in the
            // fourth position is an empty string.
            cachedAuthParams = new AuthenticationParams(session.getSdkTransactionId(), firstConfigValue, secondConfigValue,
                    (details = session.challengeDetails) != null ? details.data.getDataValue() : "",
                    thirdConfigValue, transactionId, challengeMessage);
        }
        return cachedAuthParams;
    }

    /**
     * Returns the progress dialog used during the challenge, creating it on first use.
     *
     * @param currentActivity the parent activity of the progress dialog
     * @return ProgressDialog for further configuration
     * @throws InvalidInputException never
     */
    @Override
    public ProgressDialog getProgressView(Activity currentActivity) throws InvalidInputException {
        // Creation mirrors the lazy block in doChallenge, except that the start message is logged
        // only when a session exists, and the dialog is returned without being shown.
        if (progressDialog == null) {
            ThreeDsSdk sdk = ThreeDsSdk.instance;
            String startMessage = ChallengeUiUtils.decode(262, 26, 14);
            // logged at level 2 only when a session already exists
            ChallengeSession logSession = sdk.session;
            if (logSession != null) {
                logSession.log(2, startMessage, ThreeDsSdk.logTag);
            }
            SdkConfig config = ThreeDsSdk.instance.config;
            boolean cancelable = config.progressSpinnerCancellable;
            boolean indeterminate = config.progressIndeterminate;
            String message = messageText;
            ChallengeProgressDialog dialog = new ChallengeProgressDialog(currentActivity);
            dialog.setStyle(2);
            dialog.indeterminate = indeterminate;
            dialog.cancelable = cancelable;
            dialog.message = message;
            dialog.spinnerShown = true;
            progressDialog = dialog;
        }
        return progressDialog;
    }

    /**
     * Checks the global enabled flag on every entry point, and each disabled call reports the
     * error again.
     */
    public final boolean isUnavailable() {
        if (!SdkState.enabled) {
            ThreeDsSdk.instance.reportError(3, 3);
            return true;
        }
        return false;
    }

}
