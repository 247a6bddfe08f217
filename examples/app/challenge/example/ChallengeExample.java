package app.challenge.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrovan.ipworks3ds.sdk.AuthenticationRequestParameters;
import com.alrovan.ipworks3ds.sdk.ChallengeParameters;
import com.alrovan.ipworks3ds.sdk.ChallengeStatusReceiver;
import com.alrovan.ipworks3ds.sdk.ConfigParameters;
import com.alrovan.ipworks3ds.sdk.R;
import com.alrovan.ipworks3ds.sdk.Transaction;
import com.alrovan.ipworks3ds.sdk.event.CompletionEvent;
import com.alrovan.ipworks3ds.sdk.event.ProtocolErrorEvent;
import com.alrovan.ipworks3ds.sdk.event.RuntimeErrorEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import acs.StandInAcs;
import app.challenge.ui.ChallengeScreenActivity;
import app.challenge.ui.ThreeDsSdk;
import com.alrovan.ipworks3ds.sdk.core.SDKToolbarLayout;

/**
 * A host app that pays with 3-D Secure: it initializes the SDK, creates a transaction, prints the
 * authentication request parameters (what its 3DS server would send in the AReq) and runs the
 * challenge against the stand-in ACS, calling doChallenge from a worker thread. Robolectric plays
 * Android and the cardholder: it opens the challenge screen, enters the code when the screen asks
 * for one and otherwise cancels.
 * Run: mvn -B test -Dtest=ChallengeExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeExample {
    static {
        // runs as the app's users run it: the property that the tests set under a hidden name is not set
        System.clearProperty("decodeString_378_14_2");
    }

    static StandInAcs acs;
    static volatile boolean done;

    public static class HostActivity extends AppCompatActivity implements ChallengeStatusReceiver {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ThreeDsSdk sdk = ThreeDsSdk.instance;
            ConfigParameters config = new ConfigParameters.Builder(
                    List.of(new ConfigParameters.DirectoryServerInfo("A000000003", "key", "ca")), null).build();
            sdk.initialize(getApplicationContext(), config, "en-US", null, null,
                    (severity, event) -> System.out.println("security event: " + severity + " " + event));
            System.out.println("SDK " + sdk.getSDKVersion() + ", warnings: " + sdk.getWarnings().size());
            Transaction tx = sdk.createTransaction("A000000003", "2.2.0");
            AuthenticationRequestParameters a = tx.getAuthenticationRequestParameters();
            System.out.println("AReq sdkTransID=" + a.getSDKTransactionID() + " sdkAppID=" + a.getSDKAppID()
                    + " sdkReferenceNumber=" + a.getSDKReferenceNumber() + " messageVersion=" + a.getMessageVersion());
            System.out.println("AReq sdkEphemPubKey=" + a.getSDKEphemeralPublicKey());
            System.out.println("AReq deviceData=" + a.getDeviceData());

            // What the 3DS server's ARes gives back, with the stand-in ACS's URL in the signed content
            ChallengeParameters p = new ChallengeParameters();
            p.set3DSServerTransactionID("3ds-server-1");
            p.setAcsTransactionID("acs-1");
            p.setAcsRefNumber("stand-in-acs");
            p.setAcsSignedContent(StandInAcs.signedContent(acs.url("text")));
            // doChallenge makes the first exchange over HTTP on the calling thread, so a host app calls
            // it off the main thread (on a device the main thread refuses network calls)
            new Thread(() -> tx.doChallenge(this, p, this, 300)).start();
        }

        public void completed(CompletionEvent e) { end("completed, transStatus " + e.getTransactionStatus()); }
        public void cancelled() { end("cancelled"); }
        public void timedout() { end("timed out"); }
        public void protocolError(ProtocolErrorEvent e) { end("protocol error " + e.getErrorMessage().getErrorCode()); }
        public void runtimeError(RuntimeErrorEvent e) {
            System.out.println("receiver: runtime error " + e.getErrorCode() + ": " + e.getErrorMessage());
        }

        static void end(String what) {
            System.out.println("receiver: " + what);
            done = true;
        }
    }

    @Test
    public void payWithChallenge() throws Exception {
        acs = new StandInAcs(0);
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Intent intent = next(host);
            while (intent != null && !done) {
                ChallengeScreenActivity screen = Robolectric.buildActivity(ChallengeScreenActivity.class, intent).setup().get();
                shadowOf(host).clearNextStartedActivities();
                System.out.println("screen: " + ((TextView) screen.findViewById(R.id.infoHeader)).getText()
                        + " / " + ((TextView) screen.findViewById(R.id.infoText)).getText());
                LinearLayout data = screen.findViewById(R.id.challengeDataLayout);
                if (data.getChildCount() > 0) {
                    System.out.println("cardholder enters " + StandInAcs.CODE);
                    ((EditText) data.getChildAt(0)).setText(StandInAcs.CODE);
                    screen.findViewById(R.id.submit).performClick();
                } else {
                    System.out.println("no code field on the screen; cardholder taps Cancel");
                    SDKToolbarLayout.getCancelButton().performClick();
                }
                intent = next(host);
            }
        } finally {
            ThreeDsSdk.instance.cleanup(ThreeDsSdk.instance.appContext);
            acs.stop();
        }
    }

    /** Runs the main looper, as Android would, until the SDK starts a screen or the challenge ends. */
    static Intent next(HostActivity host) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 500 && !done && (intent = shadowOf(host).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return intent;
    }
}
