/*
 * Drives the single static SDK instance through initialize, warning checks, transaction creation
 * and cleanup under Robolectric. The instance outlives each test, so tearDown cleans it up
 * whenever a test left it initialized, and every test starts uninitialized. Security events reach
 * the list passed to initialize as severity-and-event strings, which the tests match.
 */
package app.challenge.ui;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alrovan.ipworks3ds.sdk.ConfigParameters;
import com.alrovan.ipworks3ds.sdk.SecurityEventListener.SecurityEvent;
import com.alrovan.ipworks3ds.sdk.SecurityEventListener.Severity;
import com.alrovan.ipworks3ds.sdk.Warning;
import com.alrovan.ipworks3ds.sdk.exception.SDKAlreadyInitializedException;
import com.alrovan.ipworks3ds.sdk.exception.SDKNotInitializedException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ThreeDsSdkTest {
    /**
     * ThreeDsSdk.instance is static, so state set in one test carries into the next unless
     * tearDown clears it.
     */
    static final ThreeDsSdk sdk = ThreeDsSdk.instance;
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();

    /**
     * Holds one directory server entry, whose ID is the one that createTransaction is given below.
     */
    static ConfigParameters config() {
        return new ConfigParameters.Builder(List.of(new ConfigParameters.DirectoryServerInfo("A000000003", "key", "ca")), null).build();
    }

    void init() {
        // The listener formats each event as its severity, a space, then the event name, for
        // example "HIGH EMULATOR".
        sdk.initialize(app, config(), "en-US", null, null, (Severity s, SecurityEvent e) -> events.add(s + " " + e));
    }

    @After
    public void tearDown() {
        if (sdk.initialized) {
            sdk.cleanup(app);
        }
    }

    @Test
    public void initializeWarnsOfDebuggableAppOnEmulator() {
        // Marking the app debuggable and setting a generic emulator fingerprint raises both the
        // debug and emulator warnings, reported as a MEDIUM and a HIGH event.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:14/UE1A/1:userdebug/dev-keys");
        init();
        List<String> ids = new ArrayList<>();
        for (Warning w : sdk.getWarnings()) {
            ids.add(w.getID());
        }
        assertTrue(ids.contains(SecurityWarnings.debugWarningId));
        assertTrue(ids.contains(SecurityWarnings.emulatorWarningId));
        assertTrue(events.contains("MEDIUM DEBUG_ENABLED"));
        assertTrue(events.contains("HIGH EMULATOR"));
        // Clearing the returned list leaves the SDK's own list untouched, so the next call still
        // reports the same count.
        sdk.getWarnings().clear();
        assertEquals(ids.size(), sdk.getWarnings().size());
        // Calling initialize a second time without cleanup throws SDKAlreadyInitializedException.
        assertThrows(SDKAlreadyInitializedException.class, this::init);
    }

    @Test
    public void appSignatureIsCheckedOnDeviceWithoutHooks() {
        // the package here carries no signing info, so the check finds no match
        ConfigParameters withSignature = new ConfigParameters.Builder(
                List.of(new ConfigParameters.DirectoryServerInfo("A000000003", "key", "ca")), null).appSignature("ab:cd").build();
        // The events list must hold exactly this one entry, so nothing besides the signature check
        // fires in this setup.
        sdk.initialize(app, withSignature, "en-US", null, null, (Severity s, SecurityEvent e) -> events.add(s + " " + e));
        assertEquals(List.of("HIGH TAMPERED"), events);
    }

    @Test
    public void createsTransactionAndGivesVersion() {
        init();
        assertTrue(sdk.createTransaction("A000000003", "2.2.0") instanceof ChallengeTransaction);
        assertEquals("2.2.8070", sdk.getSDKVersion());
    }

    @Test
    public void cleanupRefusesCallsUntilInitializedAgain() {
        init();
        // After cleanup, getWarnings and createTransaction throw SDKNotInitializedException until
        // initialize runs again, after which createTransaction works.
        sdk.cleanup(app);
        assertThrows(SDKNotInitializedException.class, sdk::getWarnings);
        assertThrows(SDKNotInitializedException.class, () -> sdk.createTransaction("A000000003", "2.2.0"));
        init();
        assertNotNull(sdk.createTransaction("A000000003", "2.2.0"));
    }
}
