/*
 * Base of the challenge tests. Before each test it starts a StandInAcs, initializes the shared SDK
 * singleton, and opens a transaction and a host activity. After each test it sets SdkState.enabled
 * back, cleans up the SDK and stops the ACS. Subclasses build challenge parameters with params and
 * read outcomes from received.
 */
package app.challenge.ui;

import android.app.Activity;

import com.alrovan.ipworks3ds.sdk.ChallengeParameters;
import com.alrovan.ipworks3ds.sdk.ChallengeStatusReceiver;
import com.alrovan.ipworks3ds.sdk.event.CompletionEvent;
import com.alrovan.ipworks3ds.sdk.event.ProtocolErrorEvent;
import com.alrovan.ipworks3ds.sdk.event.RuntimeErrorEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import acs.StandInAcs;

/** An initialized SDK, a transaction, a host activity and a stand-in ACS; the receiver records what it gets. */
public abstract class AcsFixture {
    final ThreeDsSdk sdk = ThreeDsSdk.instance;
    /**
     * The list is copy-on-write because the receiver may be called from the SDK's background
     * threads while the test thread reads the list.
     */
    final List<String> received = new CopyOnWriteArrayList<>();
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
        // A test may clear this flag, so it is set again before cleanup and the next test starts
        // with it on.
        SdkState.enabled = true;
        sdk.cleanup(RuntimeEnvironment.getApplication());
        acs.stop();
    }

    ChallengeParameters params(String acsTransId, String screen) {
        ChallengeParameters p = new ChallengeParameters();
        p.set3DSServerTransactionID("server-1");
        p.setAcsTransactionID(acsTransId);
        // The signed content carries the ACS URL for the named screen, which is how each test
        // picks the screen the ACS serves first.
        p.setAcsSignedContent(StandInAcs.signedContent(acs.url(screen)));
        return p;
    }
}
