/*
 * Robolectric tests that drive challenge screens end to end against StandInAcs. Each test starts a
 * challenge on the fixture's transaction and builds every ChallengeScreenActivity the SDK launches
 * from the intent recorded on the host. It then clicks views and checks both the last JSON request
 * the ACS got and what the receiver recorded. Submit, resend and cancel finish off the main
 * thread, so await polls while idling the main looper. A test that runs a second challenge first
 * creates a new transaction and clears received when needed.
 */
package app.challenge.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrovan.ipworks3ds.sdk.R;
import com.alrovan.ipworks3ds.sdk.core.SDKToolbarLayout;
import com.alrovan.ipworks3ds.sdk.customization.UiCustomization;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import acs.StandInAcs;

// The line separator's property name is hidden; the pom's surefire settings set a property under its token.
@RunWith(RobolectricTestRunner.class)
public class ChallengeScreenActivityTest extends AcsFixture {
    /**
     * The controller of the screen built last, kept so that tests can pause and resume that
     * screen.
     */
    ActivityController<ChallengeScreenActivity> controller;
    /**
     * The timeout handed to doChallenge; timeoutEndsChallenge lowers it to 5 before starting, so
     * the timer runs out during the test.
     */
    int timeout = 300;

    ChallengeScreenActivity start(String screen) throws InterruptedException {
        tx.getAuthenticationRequestParameters();
        // The ACS transaction ID comes from the screen name: start("text") uses "acs-text".
        tx.doChallenge(host, params("acs-" + screen, screen), receiver, timeout);
        return next();
    }

    /** The screen started last; Robolectric keeps one list of started activities for all. */
    ChallengeScreenActivity next() throws InterruptedException {
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Clearing the recorded intents keeps a later call from picking up this same intent again.
        shadowOf(host).clearNextStartedActivities();
        assertEquals(ChallengeScreenActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen's views exist by the time the test
        // reads them.
        controller = Robolectric.buildActivity(ChallengeScreenActivity.class, intent).setup();
        return controller.get();
    }

    /** Submit, resend and cancel run on a thread of their own. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, which is about 10 s in all. Each pass idles the main
        // looper, so UI work posted by the background thread gets to run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    JSONObject lastRequest() {
        // The ACS keeps requests in arrival order, so the last one is the request sent by the
        // latest action.
        return acs.requests.get(acs.requests.size() - 1);
    }

    @Test
    public void doChallengeStartsTextScreenWithAcsFields() throws Exception {
        ChallengeScreenActivity screen = start("text");
        assertEquals("Purchase authentication", text(screen, R.id.infoHeader));
        assertEquals("Enter the code sent to your phone.\nIt is valid for 5 minutes.", text(screen, R.id.infoText));
        assertNull(screen.findViewById(R.id.warningImage));
        assertEquals("Code", text(screen, R.id.infoLabel));
        assertTrue(((LinearLayout) screen.findViewById(R.id.challengeDataLayout)).getChildAt(0) instanceof EditText);
        assertEquals("Submit", text(screen, R.id.submit));
        assertEquals("Resend code", text(screen, R.id.resend));
        assertEquals("Trust this merchant", text(screen, R.id.addWhitelist));
        assertEquals("Help", text(screen, R.id.expandableInfoLabel));
        // Only opening a screen reports nothing to the receiver.
        assertTrue(received.isEmpty());
    }

    @Test
    public void selectScreensShowChoicesAndSendKeys() throws Exception {
        ChallengeScreenActivity screen = start("single");
        click(screen, R.id.submit);
        screen = next();
        // Submitting the first single-select screen with nothing chosen sends an empty entry, and
        // the ACS answers with another single-select screen.
        assertEquals("", lastRequest().getString("challengeDataEntry"));
        assertEquals("Choose from the options below.", text(screen, R.id.infoText));
        RadioGroup group = (RadioGroup) ((LinearLayout) screen.findViewById(R.id.challengeDataLayout)).getChildAt(0);
        assertEquals("E-mail", ((RadioButton) group.getChildAt(1)).getText().toString());
        assertNull(screen.findViewById(R.id.resend));
        // Radio button IDs are radioIdBase plus the button's index. So +1 selects the second
        // choice, "E-mail", which goes out as the key "email".
        group.check(ChallengeActivity.radioIdBase + 1);
        click(screen, R.id.submit);
        await(() -> !received.isEmpty());
        assertEquals("email", lastRequest().getString("challengeDataEntry"));
        assertEquals(List.of("completed Y"), received);

        received.clear();
        // The first transaction has already completed, so the multi-select challenge runs on a new
        // one.
        tx = (ChallengeTransaction) sdk.createTransaction("A000000003", "2.2.0");
        screen = start("multi");
        LinearLayout data = screen.findViewById(R.id.challengeDataLayout);
        assertEquals("Mastercard", ((CheckBox) data.getChildAt(1)).getText().toString());
        ((CheckBox) data.getChildAt(0)).setChecked(true);
        ((CheckBox) data.getChildAt(1)).setChecked(true);
        click(screen, R.id.submit);
        await(() -> !received.isEmpty());
        // The checked boxes are sent as their keys, joined by commas in view order: checking the
        // first two gives "visa,mc".
        assertEquals("visa,mc", lastRequest().getString("challengeDataEntry"));
    }

    @Test
    public void outOfBandScreenContinues() throws Exception {
        ChallengeScreenActivity screen = start("oob");
        assertEquals("Open your banking app, then come back.", text(screen, R.id.infoText));
        assertEquals("Continue", text(screen, R.id.submit));
        click(screen, R.id.submit);
        await(() -> !received.isEmpty());
        // A submit on the out-of-band screen sends oobContinue as true, and the challenge
        // completes with "Y".
        assertTrue(lastRequest().getBoolean("oobContinue"));
        assertEquals(List.of("completed Y"), received);
    }

    @Test
    public void wrongCodeShowsNextScreenAndRightCodeCompletes() throws Exception {
        ChallengeScreenActivity screen = start("text");
        ((EditText) ((LinearLayout) screen.findViewById(R.id.challengeDataLayout)).getChildAt(0)).setText("9999");
        click(screen, R.id.submit);
        ChallengeScreenActivity first = screen;
        screen = next();
        // The earlier screen finishes only after the next one has been started, so the test waits
        // for it.
        await(first::isFinishing);
        assertEquals("Wrong code.\nTry again.", text(screen, R.id.infoText));
        // The retry screen adds the warning image that the first text screen lacks.
        assertNotNull(screen.findViewById(R.id.warningImage));

        ((EditText) ((LinearLayout) screen.findViewById(R.id.challengeDataLayout)).getChildAt(0)).setText(StandInAcs.CODE);
        click(screen, R.id.submit);
        await(() -> !received.isEmpty());
        assertEquals(List.of("completed Y"), received);
        // The final request carries the same SDK transaction ID that the authentication parameters
        // gave.
        assertEquals(tx.getAuthenticationRequestParameters().getSDKTransactionID(), lastRequest().getString("sdkTransID"));
    }

    @Test
    public void resendShowsScreenWithNewCode() throws Exception {
        ChallengeScreenActivity screen = start("text");
        click(screen, R.id.resend);
        ChallengeScreenActivity next = next();
        // Resend sends resendChallenge "Y" and leads to a new screen, and no outcome is reported.
        assertEquals("Y", lastRequest().getString("resendChallenge"));
        assertEquals("A new code was sent.\nEnter it below.", text(next, R.id.infoText));
        assertTrue(received.isEmpty());
    }

    @Test
    public void cancelFromToolbarOrBackEndsInCancelled() throws Exception {
        ChallengeScreenActivity screen = start("text");
        // The static cancel button belongs to the toolbar inflated last, which here is this
        // screen's toolbar.
        SDKToolbarLayout.getCancelButton().performClick();
        await(() -> !received.isEmpty());
        // A cancel from the toolbar sends challengeCancel "01" to the ACS, and the screen then
        // finishes.
        assertEquals("01", lastRequest().getString("challengeCancel"));
        await(screen::isFinishing);

        tx = (ChallengeTransaction) sdk.createTransaction("A000000003", "2.2.0");
        screen = start("oob");
        // Pressing back on an out-of-band screen also cancels, which adds a second "cancelled"
        // entry.
        screen.onBackPressed();
        await(() -> received.size() == 2);
        assertEquals(List.of("cancelled", "cancelled"), received);
    }

    @Test
    public void timeoutEndsChallenge() throws Exception {
        timeout = 5;
        start("text");
        await(() -> !received.isEmpty());
        // When the timer runs out, the SDK sends challengeCancel "08" and reports timedout.
        assertEquals("08", lastRequest().getString("challengeCancel"));
        assertEquals(List.of("timedout"), received);

        // an HTML screen has no timer: an expired session ends it when the screen comes back
        received.clear();
        tx = (ChallengeTransaction) sdk.createTransaction("A000000003", "2.2.0");
        start("html");
        // A deadline of 1 is already past, so the pause and resume cycle finds the session
        // expired.
        sdk.getSession().deadline = 1;
        controller.pause().resume();
        await(() -> !received.isEmpty());
        assertEquals(List.of("timedout"), received);
    }

    @Test
    public void unreachableAcsEndsInRuntimeError() throws Exception {
        ChallengeScreenActivity screen = start("oob");
        // With the ACS stopped, the submit's request fails. The failure is reported as
        // runtimeError with code 2, and the screen finishes.
        acs.stop();
        click(screen, R.id.submit);
        await(() -> !received.isEmpty());
        assertEquals(List.of("runtimeError 2"), received);
        await(screen::isFinishing);
    }

    @Test
    public void infoSectionsExpandAndCollapse() throws Exception {
        ChallengeScreenActivity screen = start("text");
        TextView label = screen.findViewById(R.id.whyInfoLabel);
        View body = screen.findViewById(R.id.whyInfoText);
        assertEquals("Why this step?", label.getText().toString());
        // The why section starts collapsed, and each click on its label toggles the body.
        assertEquals(View.GONE, body.getVisibility());
        label.performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals("It keeps your card safe.", text(screen, R.id.whyInfoText));
        // icon position 0 puts the indicator at the end; collapsed and expanded ones differ
        Drawable expanded = label.getCompoundDrawables()[2];
        label.performClick();
        assertEquals(View.GONE, body.getVisibility());
        assertNotSame(expanded, label.getCompoundDrawables()[2]);
    }

    @Test
    public void whitelistChoiceReachesRequest() throws Exception {
        ChallengeScreenActivity screen = start("text");
        ((CheckBox) screen.findViewById(R.id.addWhitelist)).setChecked(true);
        ((EditText) ((LinearLayout) screen.findViewById(R.id.challengeDataLayout)).getChildAt(0)).setText(StandInAcs.CODE);
        click(screen, R.id.submit);
        await(() -> !received.isEmpty());
        assertEquals("Y", lastRequest().getString("whitelistingDataEntry"));
    }

    @Test
    public void leavingScreenShowsToast() throws Exception {
        start("text");
        // Pausing the screen, as when the app goes to the background, shows the
        // app_moved_to_background toast.
        controller.pause();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_moved_to_background),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customizationStylesScreen() throws Exception {
        UiCustomization ui = new UiCustomization();
        ui.getToolbarCustomization().setHeaderText("Secure pay");
        ui.getToolbarCustomization().setButtonText("Stop");
        ui.getButtonCustomization(UiCustomization.ButtonType.SUBMIT).setBackgroundColor("#00FF00");
        ui.getLabelCustomization().setHeadingTextColor("#FF0000");
        ui.setBackground("#0000FF");
        // The customization must be set on the SDK before the screen is built, because the toolbar
        // and views read it when they are inflated.
        sdk.uiCustomization = ui;
        ChallengeScreenActivity screen = start("text");
        assertEquals("Stop", SDKToolbarLayout.getCancelButton().getText().toString());
        // Parsed colors carry full alpha, so "#FF0000" reads back as 0xFFFF0000.
        assertEquals(0xFFFF0000, ((TextView) screen.findViewById(R.id.infoHeader)).getCurrentTextColor());
        assertEquals(0xFF0000FF, ((ColorDrawable) screen.findViewById(R.id.checkoutView).getBackground()).getColor());
        // applyButtonCustomization puts the button's color into a GradientDrawable, whereas the
        // screen background is a ColorDrawable.
        assertEquals(0xFF00FF00, ((GradientDrawable) screen.findViewById(R.id.submit).getBackground()).getColor().getDefaultColor());
    }
}
