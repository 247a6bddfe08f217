/*
 * Exercises a challenge transaction taken from the shared fixture it extends, which supplies tx,
 * host, the fake acs, receiver, received, sdk and params. Authentication request parameters are
 * built on first request and kept on the transaction until close. doChallenge then sends a first
 * request, stores the answer in the SDK's session and starts an activity on host, or reports an
 * error to the receiver instead. Close resets that session. Robolectric provides the Android
 * Base64, Log and activity shadows that these checks read.
 */
package app.challenge.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.util.Log;

import com.alrovan.ipworks3ds.sdk.AuthenticationRequestParameters;
import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTransactionTest extends AcsFixture {
    @Test
    public void givesAuthenticationParametersUntilClose() throws Exception {
        AuthenticationRequestParameters p = tx.getAuthenticationRequestParameters();
        // UUID.fromString throws on a malformed value, so these two lines fail the test unless
        // both IDs are UUID strings.
        UUID.fromString(p.getSDKTransactionID());
        UUID.fromString(p.getSDKAppID());
        assertFalse(p.getSDKReferenceNumber().isEmpty());
        assertEquals("2.2.0", p.getMessageVersion());
        assertEquals("EC", new JSONObject(p.getSDKEphemeralPublicKey()).getString("kty"));
        // Device data is URL-safe Base64 over a JSON object, and the platform name sits under
        // DD.C001.
        JSONObject deviceData = new JSONObject(new String(Base64.decode(p.getDeviceData(), Base64.URL_SAFE)));
        assertEquals("Android", deviceData.getJSONObject("DD").getString("C001"));
        // A second call before close returns the same object; close drops it, so the next call
        // builds a fresh one.
        assertSame(p, tx.getAuthenticationRequestParameters());
        tx.close();
        assertNotSame(p, tx.getAuthenticationRequestParameters());

        tx.close();
        // Once the SDK state is disabled after a close, the getter gives null, and the first entry
        // logged under the SDK's error tag is at ERROR level.
        SdkState.enabled = false;
        assertNull(tx.getAuthenticationRequestParameters());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(ThreeDsSdk.errorTag).get(0).type);
    }

    @Test
    public void givesProgressView() {
        assertTrue(tx.getProgressView(host) instanceof ChallengeProgressDialog);
        assertSame(tx.getProgressView(host), tx.getProgressView(host));
    }

    @Test
    public void doChallengeRefusesTimeoutUnderFive() {
        // A timeout of 4 is refused with InvalidInputException; the other tests pass 300.
        assertThrows(InvalidInputException.class, () -> tx.doChallenge(host, params("acs-1", "text"), receiver, 4));
    }

    @Test
    public void doChallengeSendsFirstRequestAndTakesInAnswer() {
        // The parameters are fetched first so that the transaction has an SDK transaction ID,
        // which the first request is then checked to carry.
        tx.getAuthenticationRequestParameters();
        tx.doChallenge(host, params("acs-1", "text"), receiver, 300);
        JSONObject creq = acs.requests.get(0);
        assertEquals("acs-1", creq.optString("acsTransID"));
        assertEquals(tx.getAuthenticationRequestParameters().getSDKTransactionID(), creq.optString("sdkTransID"));
        // The answer lands in the SDK's session and not in the receiver: the UI type is read back
        // from a static on ChallengeTransaction, an activity is started, and the received list
        // stays empty.
        ChallengeResponse.ChallengeDetails details = sdk.getSession().challengeDetails;
        assertEquals(UiType.TEXT, ChallengeTransaction.getUiType());
        assertEquals("Purchase authentication", details.content.infoHeader.getValue());
        assertNotNull(shadowOf(host).getNextStartedActivity());
        assertTrue(received.isEmpty());
    }

    @Test
    public void acsErrorReachesProtocolError() {
        tx.getAuthenticationRequestParameters();
        // With a null ACS transaction ID, the receiver gets exactly one entry, protocolError with
        // 201, and no activity starts.
        tx.doChallenge(host, params(null, "text"), receiver, 300);
        assertEquals(List.of("protocolError 201"), received);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void closeClearsSession() {
        tx.getAuthenticationRequestParameters();
        tx.doChallenge(host, params("acs-1", "text"), receiver, 300);
        // After a started challenge, close empties the session: the ID becomes "", the timeout 0
        // and the header text "". Because the UI type is static and so shared across transactions,
        // close also sets it back to INVALID.
        tx.close();
        ChallengeSession session = sdk.getSession();
        assertEquals("", session.getSdkTransactionId());
        assertEquals(0, session.getTimeoutSeconds());
        assertEquals("", session.challengeDetails.content.infoHeader.getValue());
        assertEquals(UiType.INVALID, ChallengeTransaction.getUiType());
    }
}
