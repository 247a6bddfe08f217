package app.challenge.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.alrovan.ipworks3ds.sdk.AuthenticationRequestParameters;
import com.alrovan.ipworks3ds.sdk.ChallengeParameters;
import com.alrovan.ipworks3ds.sdk.ChallengeStatusReceiver;
import com.alrovan.ipworks3ds.sdk.event.CompletionEvent;
import com.alrovan.ipworks3ds.sdk.event.ProtocolErrorEvent;
import com.alrovan.ipworks3ds.sdk.event.RuntimeErrorEvent;
import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import acs.StandInAcs;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTransactionTest {
    final ThreeDsSdk sdk = ThreeDsSdk.instance;
    final List<String> received = new ArrayList<>();
    StandInAcs acs;
    ChallengeTransaction tx;
    Activity host;

    final ChallengeStatusReceiver receiver = new ChallengeStatusReceiver() {
        public void completed(CompletionEvent e) { received.add("completed " + e.getTransactionStatus()); }
        public void cancelled() { received.add("cancelled"); }
        public void timedout() { received.add("timedout"); }
        public void protocolError(ProtocolErrorEvent e) { received.add("protocolError " + e.getErrorMessage().getErrorCode()); }
        public void runtimeError(RuntimeErrorEvent e) { received.add("runtimeError " + e.getErrorCode()); }
    };

    @Before
    public void setUp() throws Exception {
        acs = new StandInAcs(0);
        sdk.initialize(RuntimeEnvironment.getApplication(), ThreeDsSdkTest.config(), "en-US", null, null, null);
        tx = (ChallengeTransaction) sdk.createTransaction("A000000003", "2.2.0");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SdkState.enabled = true;
        sdk.cleanup(RuntimeEnvironment.getApplication());
        acs.stop();
    }

    ChallengeParameters params(String acsTransId, String screen) {
        ChallengeParameters p = new ChallengeParameters();
        p.set3DSServerTransactionID("server-1");
        p.setAcsTransactionID(acsTransId);
        p.setAcsSignedContent(StandInAcs.signedContent(acs.url(screen)));
        return p;
    }

    @Test
    public void givesAuthenticationParametersUntilClose() throws Exception {
        AuthenticationRequestParameters p = tx.getAuthenticationRequestParameters();
        UUID.fromString(p.getSDKTransactionID());
        UUID.fromString(p.getSDKAppID());
        assertFalse(p.getSDKReferenceNumber().isEmpty());
        assertEquals("2.2.0", p.getMessageVersion());
        assertEquals("EC", new JSONObject(p.getSDKEphemeralPublicKey()).getString("kty"));
        JSONObject deviceData = new JSONObject(new String(Base64.decode(p.getDeviceData(), Base64.URL_SAFE)));
        assertEquals("Android", deviceData.getJSONObject("DD").getString("C001"));
        assertSame(p, tx.getAuthenticationRequestParameters());
        tx.close();
        assertNotSame(p, tx.getAuthenticationRequestParameters());

        tx.close();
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
        assertThrows(InvalidInputException.class, () -> tx.doChallenge(host, params("acs-1", "text"), receiver, 4));
    }

    @Test
    public void doChallengeSendsFirstRequestAndTakesInAnswer() {
        tx.getAuthenticationRequestParameters();
        tx.doChallenge(host, params("acs-1", "text"), receiver, 300);
        JSONObject creq = acs.requests.get(0);
        assertEquals("acs-1", creq.optString("acsTransID"));
        assertEquals(tx.getAuthenticationRequestParameters().getSDKTransactionID(), creq.optString("sdkTransID"));
        ChallengeResponse.ChallengeDetails details = sdk.getSession().challengeDetails;
        assertEquals(UiType.TEXT, ChallengeTransaction.getUiType());
        assertEquals("Purchase authentication", details.content.infoHeader.getValue());
        assertNotNull(shadowOf(host).getNextStartedActivity());
        assertTrue(received.isEmpty());
    }

    @Test
    public void acsErrorReachesProtocolError() {
        tx.getAuthenticationRequestParameters();
        tx.doChallenge(host, params(null, "text"), receiver, 300);
        assertEquals(List.of("protocolError 201"), received);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void closeClearsSession() {
        tx.getAuthenticationRequestParameters();
        tx.doChallenge(host, params("acs-1", "text"), receiver, 300);
        tx.close();
        ChallengeSession session = sdk.getSession();
        assertEquals("", session.getSdkTransactionId());
        assertEquals(0, session.getTimeoutSeconds());
        assertEquals("", session.challengeDetails.content.infoHeader.getValue());
        assertEquals(UiType.INVALID, ChallengeTransaction.getUiType());
    }
}
