/*
 * Builds and runs a challenge screen. renderChallenge reads the current session from
 * ThreeDsSdk.instance and fills a fixed layout with text from the session's challenge details. It
 * then adds input widgets for the UI type (text field, radio group, check boxes or out-of-band
 * text), applies UI customization and starts a repeating timeout timer. Submit, resend, cancel and
 * timeout each run their session calls on a background thread, validate the result through
 * handleSdkError, report to the error handler and finish the activity. A progress dialog shown
 * before each request is dismissed through DismissHandler, and onTimeout treats a showing dialog
 * as a request in flight.
 */
package app.challenge.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alrovan.ipworks3ds.sdk.R;
import com.alrovan.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.alrovan.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.alrovan.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;
import com.alrovan.ipworks3ds.sdk.core.SDKToolbarLayout;
import com.alrovan.ipworks3ds.sdk.customization.LabelCustomization;
import com.alrovan.ipworks3ds.sdk.customization.UiCustomization;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import sdk.ui.sdk.sdk.ChallengeUiUtils;
import sdk.sdk.sdk.sdk.StringJoiner;

/**
 * Base activity that renders a challenge screen and submits or cancels the challenge.
 */
public class ChallengeActivity extends AppCompatActivity
{
    /**
     * Static and shared: the same instance is set on the radio group, every radio button and every
     * check box, so changing it affects all of them at once.
     */
    public static LinearLayout.LayoutParams wrapContentParams =
            new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Each radio button's id is this base plus its item index, so item 0 gets 5000 and item 3 gets
     * 5003; subtracting the base from a checked id gives the item's position.
     */
    public static int radioIdBase = 5000;
    /**
     * Read once, when the class loads, from a system property whose name comes from
     * ChallengeUiUtils.decodeString; unescapeNewlines and the info label put it in place of
     * literal backslash-n sequences.
     */
    public static final String lineSeparator = System.getProperty(ChallengeUiUtils.decodeString(378, 14, 2));
    /**
     * Static, so every instance of this activity passes the same map to its ImageLoadTask
     * instances.
     */
    public static final Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

    /**
     * Set by showProgressDialog and reset to null by DismissHandler; onTimeout reads a showing
     * dialog as a request in progress and skips its expiry check while it is up.
     */
    public ChallengeProgressDialog progressDialog;
    /**
     * Starts true and is set false once submit, resend or cancel begins, and nothing sets it back,
     * so onPause shows the background toast only while the user has not yet acted on the
     * challenge.
     */
    public boolean toastOnPause = true;
    /**
     * Created lazily by scheduleTimeout, so rendering again on the same instance does not start a
     * second timer; onDestroy cancels and clears it.
     */
    public Timer timeoutTimer = null;

    /**
     * A Handler built with no arguments uses the looper of the thread that constructs it, here the
     * activity's main thread, so background threads can send message 0 to have the dialog
     * dismissed on the UI thread.
     */
    public final Handler dismissHandler = new DismissHandler(this);

    /**
     * Renders the challenge activity, applying the UI customizations of the SDK.
     *
     * @param activity      the activity to render
     * @param ctx           the Android app context
     * @param listener      the listener to be wired to the submit button
     **/
    public void renderChallenge(final AppCompatActivity activity, Context ctx, View.OnClickListener listener)
    {
        // The whole rendering is inside one try. A ClassCastException when the activity does not
        // implement the listener for its UI type, or any exception from a missing view, is passed
        // to the error handler instead of crashing the activity.
        try {
            ChallengeSession session       = ThreeDsSdk.instance.getSession();
            UiType uiType                  = ChallengeTransaction.getUiType();

            // An HTML challenge returns before the layout, FLAG_SECURE or the timeout timer are
            // set up, so no timer exists for HTML screens.
            if (UiType.HTML == uiType) {
                return; // do not render
            }

            ThreeDsSdk sdk                 = ThreeDsSdk.instance;
            // A default UiCustomization is stored back on the singleton, so later reads in this
            // and other code see the same object rather than a fresh default each time.
            if (sdk.uiCustomization == null) {
                sdk.uiCustomization = new UiCustomization();
            }
            UiCustomization uiCust         = sdk.uiCustomization;
            LabelCustomization labelCust   = uiCust.getLabelCustomization();

            // FLAG_SECURE is set before the content view; Android then blocks screenshots and
            // shows the window as secure in the recent-apps list.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            // Every findViewById call below depends on this layout having been set on the given
            // activity.
            activity.setContentView(R.layout.activity_nsoftwaresdk_listener);

            Window window = activity.getWindow();
            Intent intent = activity.getIntent();
            ChallengeUiUtils.applyWindowStyle(window, intent);

            // The cancel button is taken from SDKToolbarLayout, not from this layout, so it is
            // wired even though it lives outside challengeLayout.
            bindCancelButton(activity);

            // Apply the background color
            String bgColor = uiCust.getBackground();
            // When the colour is missing or parseColor returns null, the checkoutView keeps the
            // background from the layout.
            if (bgColor != null) {
                Integer bgColorValue = ChallengeUiUtils.parseColor(bgColor);
                if (bgColorValue != null) {
                    View separator = activity.findViewById(R.id.checkoutView);
                    separator.setBackgroundColor(bgColorValue);
                }
            }

            // Each image loads asynchronously and only for a non-empty URL; with an empty URL the
            // image view keeps whatever the layout gives it.
            String imageUrl = session.getPsImageUrl();
            ImageView psImage = activity.findViewById(R.id.psImage);
            if (imageUrl.length() > 0) {
                new ImageLoadTask(psImage, imageCache).execute(new String[]{imageUrl});
            }

            imageUrl = session.getIssuerImageUrl();
            ImageView issuerImage = activity.findViewById(R.id.issuerImage);
            if (imageUrl.length() > 0) {
                new ImageLoadTask(issuerImage, imageCache).execute(new String[]{imageUrl});
            }

            // Several optional children are removed from this container instead of hidden, so a
            // later findViewById on it returns null for them; disableButtons checks for that.
            LinearLayout challengeLayout = activity.<LinearLayout>findViewById(R.id.challengeLayout);

            {//Info header
                // This block and the ones below use the same rule: with no challenge details the
                // text is empty, otherwise it comes from the matching field of content.
                TextView infoHeader = challengeLayout.findViewById(R.id.infoHeader);
                {
                    ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                    String value;
                    if (challengeDetails == null) {
                        value = "";
                    } else {
                        value = challengeDetails.content.infoHeader.getValue();
                    }
                    infoHeader.setText(value);
                }
                // The info header gets each style value resolved separately, plus the heading
                // alignment, instead of the single applyLabelCustomization call used for the other
                // labels.
                ChallengeUiUtils.applyLabelStyle(
                        infoHeader,
                        ChallengeUiUtils.resolveFontName(labelCust, UiCustomization.LabelType.INFO_HEADER),
                        labelCust.getBackgroundColor(UiCustomization.LabelType.INFO_HEADER),
                        ChallengeUiUtils.resolveTextColor(labelCust, UiCustomization.LabelType.INFO_HEADER),
                        ChallengeUiUtils.resolveFontSize(labelCust, UiCustomization.LabelType.INFO_HEADER),
                        labelCust.getHeadingTextAlignment(),
                        labelCust.getPadding(UiCustomization.LabelType.INFO_HEADER));
            }

            LinearLayout infoTextLayout = activity.<LinearLayout>findViewById(R.id.infoTextLayout);
            TextView infoText = infoTextLayout.findViewById(R.id.infoText);
            {
                ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                String value;
                if (challengeDetails == null) {
                    value = "";
                } else {
                    value = challengeDetails.content.infoText.getValue();
                }
                // The literal two-character sequence backslash-n becomes a real line break, so
                // "Line1\nLine2" shows on two lines.
                infoText.setText(unescapeNewlines(value));
            }
            ChallengeUiUtils.applyLabelCustomization(labelCust, infoText, UiCustomization.LabelType.INFO_TEXT);

            {//Remove the warning image unless flagged
                ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                String value;
                if (challengeDetails == null) {
                    value = "";
                } else {
                    value = challengeDetails.content.warningFlag.getValue();
                }
                // Only the exact string "Y" keeps the warning image; "y", "N" or an empty value
                // remove it from infoTextLayout.
                if (!value.equals("Y")) {
                    ImageView binaryFlag = activity.findViewById(R.id.warningImage);
                    infoTextLayout.removeView(binaryFlag);
                }
            }

            TextView infoLabel = challengeLayout.findViewById(R.id.infoLabel);
            {
                ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                String value;
                if (challengeDetails == null) {
                    value = "";
                } else {
                    value = challengeDetails.content.infoLabel.getValue();
                }
                // Unlike the info text, an empty or null info label removes its view completely,
                // so no blank line is left in the layout.
                if (value == null || value.length() == 0) {
                    challengeLayout.removeView(infoLabel);
                } else {
                    // Performs the same replacement as unescapeNewlines, written inline.
                    infoLabel.setText(value.replace("\\n", lineSeparator));
                    ChallengeUiUtils.applyLabelCustomization(labelCust, infoLabel, UiCustomization.LabelType.INFO_LABEL);
                }
            }

            // All challenge data elements appear inside this layout
            LinearLayout challengeDataLayout = activity.<LinearLayout>findViewById(R.id.challengeDataLayout);
            // Exactly one branch adds the input for the UI type; any other type adds no input
            // widget to challengeDataLayout.
            if (uiType == UiType.TEXT) {
                final EditText challengeData = new EditText(ctx);
                challengeData.setText("");
                challengeData.setMaxLines(1);
                challengeData.setSingleLine();
                // Only the left padding becomes 20 pixels; top, right and bottom are read back
                // from the view's current padding.
                challengeData.setPadding(20,challengeData.getPaddingTop(), challengeData.getPaddingRight(), challengeData.getPaddingBottom());
                challengeData.setBackground(ContextCompat.getDrawable(ctx, R.drawable.edittext_background));
                // Apply the layout parameters to the EditText view
                challengeData.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                // The text box customization runs after the layout params and background are set,
                // so it is applied on top of those defaults.
                ChallengeUiUtils.applyTextBoxCustomization(uiCust.getTextBoxCustomization(),challengeData);
                challengeDataLayout.addView(challengeData);
            } else if (uiType == UiType.SINGLE_SELECT) {
                // The activity must implement the single-select listener interface; otherwise this
                // cast throws and the outer catch reports the error.
                ClientSingleSelectorChallengeListener singleSelectActivity = (ClientSingleSelectorChallengeListener) activity;
                {
                    ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                    ChallengeResponse.SelectionItem value;
                    if (challengeDetails == null) {
                        value = null;
                    } else {
                        value = challengeDetails.getSelection();
                    }
                    // The current selection, or null without details, is handed to బ before ᕑ is
                    // called for the strings shown as radio button labels.
                    singleSelectActivity.బ(value);
                }
                String[] items = singleSelectActivity.ᕑ();
                // A null array ends rendering through the outer catch; an empty array gives an
                // empty radio group.
                if (items == null) {
                    throw new RuntimeException(ChallengeUiUtils.decodeString(0, 55, 78));
                }
                RadioGroup group = new RadioGroup(ctx);
                group.setLayoutParams(wrapContentParams);

                // The selection-list background colour goes on the whole challengeDataLayout, not
                // on the radio group itself.
                Integer listBackgndColor = ChallengeUiUtils.parseColor(labelCust.getBackgroundColor(UiCustomization.LabelType.SELECTION_LIST));
                if  (listBackgndColor != null) {
                    challengeDataLayout.setBackgroundColor(listBackgndColor);
                }

                for (int i = 0; i < items.length; i++) {
                    String             item  = items[i];
                    RadioButton next  = new RadioButton(ctx);
                    next.setLayoutParams(wrapContentParams);
                    next.setText(item);
                    // Ids run from radioIdBase upward in item order, for example 5000, 5001 and
                    // 5002 for three items.
                    next.setId(radioIdBase+i);
                    ChallengeUiUtils.applyLabelCustomization(labelCust, next, UiCustomization.LabelType.SELECTION_LIST);
                    group.addView(next);
                }

                challengeDataLayout.addView(group);
            } else if (uiType == UiType.MULTI_SELECT) {
                // Same contract as the single-select case, but each check box is added straight to
                // challengeDataLayout with no enclosing group.
                ClientMultiSelectChallengeListener multiSelectActivity = (ClientMultiSelectChallengeListener) activity;
                {
                    ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                    ChallengeResponse.SelectionItem value;
                    if (challengeDetails == null) {
                        value = null;
                    } else {
                        value = challengeDetails.getSelection();
                    }
                    multiSelectActivity.బ(value);
                }
                String[] items = multiSelectActivity.ᕑ();
                if (items == null) {
                    throw new RuntimeException(ChallengeUiUtils.decodeString(55, 55, 33));
                }
                CheckBox[] checkBoxes = new CheckBox[items.length];
                for (int i = 0; i < items.length; i++) {
                    CheckBox next  = new CheckBox(ctx);
                    checkBoxes[i]  = next;
                    next.setLayoutParams(wrapContentParams);
                    next.setText(items[i]);
                    ChallengeUiUtils.applyLabelCustomization(labelCust, next, UiCustomization.LabelType.SELECTION_LIST);
                    challengeDataLayout.addView(next);
                }
                Integer listBackgndColor = ChallengeUiUtils.parseColor(labelCust.getBackgroundColor(UiCustomization.LabelType.SELECTION_LIST));
                if  (listBackgndColor != null) {
                    challengeDataLayout.setBackgroundColor(listBackgndColor);
                }
            } else if (uiType == UiType.OOB) {
                ClientOutOfBandChallengeListener oobChallengeActivity= (ClientOutOfBandChallengeListener) activity;
                // The OOB text takes the place of the info text only when బ() returns true and the
                // session has OOB text; otherwise the info text from the challenge details stays.
                if (oobChallengeActivity.బ() && session.getOobText().length() > 0) {
                    infoText.setText(unescapeNewlines(session.getOobText()));
                    // The warning image may already be gone from the warningFlag step above, so it
                    // is looked up again before removal.
                    if (infoTextLayout.findViewById(R.id.warningImage) != null) {
                        ImageView binaryFlag = activity.findViewById(R.id.warningImage);
                        infoTextLayout.removeView(binaryFlag);
                    }
                }
            }

            Button submitButton = challengeLayout.findViewById(R.id.submit);
            // OOB screens label the submit button with the continue label and CONTINUE styling;
            // every other type uses the submit label and SUBMIT styling.
            if (uiType == UiType.OOB) {
                {
                    ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                    String value;
                    if (challengeDetails == null) {
                        value = "";
                    } else {
                        value = challengeDetails.content.continueButtonLabel.getValue();
                    }
                    submitButton.setText(value);
                }
                ChallengeUiUtils.applyButtonCustomization(uiCust.getButtonCustomization(UiCustomization.ButtonType.CONTINUE), submitButton);
            } else {
                {
                    ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                    String value;
                    if (challengeDetails == null) {
                        value = "";
                    } else {
                        value = challengeDetails.content.submitButtonLabel.getValue();
                    }
                    submitButton.setText(value);
                }

                ChallengeUiUtils.applyButtonCustomization(uiCust.getButtonCustomization(UiCustomization.ButtonType.SUBMIT), submitButton);
            }
            // The caller's listener is attached whichever label was chosen, so it handles both
            // submit and continue.
            submitButton.setOnClickListener(listener);

            Button resendButton = challengeLayout.findViewById(R.id.resend);
            String resendText;
            {
                ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                if (challengeDetails == null) {
                    resendText = "";
                } else {
                    resendText = challengeDetails.content.resendButtonLabel.getValue();
                }
            }
            
            // The resend button stays only for TEXT challenges with a non-empty resend label;
            // otherwise it is removed from the button row.
            if (uiType != UiType.TEXT || resendText.length() == 0) {
                LinearLayout submitButtonsLayout = activity.<LinearLayout>findViewById(R.id.content_submit_buttons);
                submitButtonsLayout.removeView(resendButton);
            } else {
                resendButton.setText(resendText);
                // Screen size comes from this activity's window manager, not from the activity
                // parameter.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                // A square display counts as landscape; for example 1080 by 2340 is portrait, so
                // 20 pixels are added to the existing inner margins of both buttons to space them
                // apart.
                boolean isPortrait = height > width;
                if (isPortrait) {
                    ViewGroup.MarginLayoutParams ip = (ViewGroup.MarginLayoutParams)resendButton.getLayoutParams();
                    ip.leftMargin += 20;
                    ViewGroup.MarginLayoutParams cp = (ViewGroup.MarginLayoutParams)submitButton.getLayoutParams();
                    cp.rightMargin += 20;
                }
            }
            final AppCompatActivity finalActivity = activity;
            // A resend click goes through resendChallenge to submitResponse with no data and the
            // resend flag set.
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendChallenge(finalActivity);
                }
            });
            ChallengeUiUtils.applyButtonCustomization(uiCust.getButtonCustomization(UiCustomization.ButtonType.RESEND), resendButton);

            CheckBox addWhitelist = challengeLayout.findViewById(R.id.addWhitelist);
            {
                final ChallengeSession finalSession = session;
                // The whitelist box appears only when the session has whitelist text; otherwise it
                // is removed from challengeLayout.
                if (session.getWhitelistText().length() > 0) {
                    addWhitelist.setText(session.getWhitelistText());
                    addWhitelist.setOnCheckedChangeListener(
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    try {
                                        // Challenge details are read when the box is toggled, not
                                        // when it was bound, so a toggle updates whatever details
                                        // the session holds at that moment.
                                        ChallengeResponse.ChallengeDetails challengeDetails = finalSession.challengeDetails;
                                        if (challengeDetails != null) {
                                            challengeDetails.setWhitelisted(isChecked);
                                        }
                                    } catch (ChallengeResponse.SdkException ignored) {
                                        // A failure to store the choice is printed and otherwise
                                        // ignored; the box keeps the state the user gave it.
                                        ignored.printStackTrace();
                                    }
                                }
                            });
                    ChallengeUiUtils.applyLabelCustomization(labelCust, addWhitelist, UiCustomization.LabelType.WHITELIST);
                } else {
                    challengeLayout.removeView(addWhitelist);
                }
            }

            {
                LinearLayout whyInfoLayout = activity.<LinearLayout>findViewById(R.id.whyInfoLayout);
                final TextView whyInfoLabel = whyInfoLayout.findViewById(R.id.whyInfoLabel);
                final TextView expandableInfoLabel = whyInfoLayout.findViewById(R.id.expandableInfoLabel);
                final TextView whyInfoText = whyInfoLayout.findViewById(R.id.whyInfoText);
                final TextView expandableInfoText = whyInfoLayout.findViewById(R.id.expandableInfoText);

                // setCompoundIcon puts the icon on the left for 1, on the right for 0, and shows
                // no icon for any other value.
                final int iconPosition = uiCust.getInformationZoneIconPosition();
                final Drawable collapseIcon = ctx.getResources().getDrawable(R.drawable.ipworks3ds_collapse_section_indicator);
                final Drawable expandIcon = ctx.getResources().getDrawable(R.drawable.ipworks3ds_expand_section_indicator);
                // setCompoundDrawables draws nothing until a drawable has bounds, so each icon
                // gets 30 by 30 unless it is a BitmapDrawable, which uses its bitmap's pixel size.
                int tw = 30;
                int th = 30;
                if (collapseIcon instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) collapseIcon).getBitmap();
                    tw = b.getWidth();
                    th = b.getHeight();
                }
                int ew = 30;
                int eh = 30;
                if (expandIcon instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) expandIcon).getBitmap();
                    ew = b.getWidth();
                    eh = b.getHeight();
                }
                collapseIcon.setBounds(0, 0, tw, th);
                expandIcon.setBounds(0, 0, ew, eh);

                // The label comes from the session's why-info text while the body comes from
                // content.whyInfoText; the section starts collapsed with the collapse icon.
                if (session.getWhyInfoText().length() > 0) {
                    setCompoundIcon(whyInfoLabel, collapseIcon, iconPosition);
                    whyInfoLabel.setText(session.getWhyInfoText());
                    final Drawable expandIconRef = expandIcon;
                    whyInfoLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click toggles between VISIBLE with the expand icon and GONE with
                            // the collapse icon; an INVISIBLE body matches neither branch, so the
                            // click does nothing.
                            if (whyInfoText.getVisibility() == View.VISIBLE) {
                                setCompoundIcon(whyInfoLabel, collapseIcon, iconPosition);
                                whyInfoText.setVisibility(View.GONE);
                            } else if (whyInfoText.getVisibility() == View.GONE) {
                                setCompoundIcon(whyInfoLabel, expandIconRef, iconPosition);
                                whyInfoText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    {
                        ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                        String value;
                        if (challengeDetails == null) {
                            value = "";
                        } else {
                            value = challengeDetails.content.whyInfoText.getValue();
                        }
                        whyInfoText.setText(unescapeNewlines(value));
                    }
                    whyInfoText.setVisibility(View.GONE);
                } else {
                    whyInfoLayout.removeView(whyInfoLabel);
                    whyInfoLayout.removeView(whyInfoText);
                }

                // The expandable section follows the same show, toggle and remove rules as the
                // why-info section.
                if (session.getExpandableInfoText().length() > 0) {
                    setCompoundIcon(expandableInfoLabel, collapseIcon, iconPosition);
                    expandableInfoLabel.setText(session.getExpandableInfoText());
                    final Drawable expandIconRef = expandIcon;
                    expandableInfoLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (expandableInfoText.getVisibility() == View.VISIBLE) {
                                setCompoundIcon(expandableInfoLabel, collapseIcon, iconPosition);
                                expandableInfoText.setVisibility(View.GONE);
                            } else if (expandableInfoText.getVisibility() == View.GONE) {
                                setCompoundIcon(expandableInfoLabel, expandIconRef, iconPosition);
                                expandableInfoText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    {
                        ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                        String value;
                        if (challengeDetails == null) {
                            value = "";
                        } else {
                            value = challengeDetails.content.expandableInfoText.getValue();
                        }
                        expandableInfoText.setText(unescapeNewlines(value));
                    }
                    expandableInfoText.setVisibility(View.GONE);
                    // Gravity and icon padding for both labels are set only in this branch, so
                    // when there is no expandable text the why-info label keeps its layout
                    // defaults.
                    whyInfoLabel.setGravity(Gravity.CENTER_VERTICAL);
                    expandableInfoLabel.setGravity(Gravity.CENTER_VERTICAL);
                    whyInfoLabel.setCompoundDrawablePadding(20);
                    expandableInfoLabel.setCompoundDrawablePadding(20);
                } else {
                    whyInfoLayout.removeView(expandableInfoLabel);
                    whyInfoLayout.removeView(expandableInfoText);
                }

                // All four views get their label customization, including any that were removed
                // from whyInfoLayout above.
                ChallengeUiUtils.applyLabelCustomization(labelCust, whyInfoLabel, UiCustomization.LabelType.WHY_INFO);
                ChallengeUiUtils.applyLabelCustomization(labelCust, whyInfoText, UiCustomization.LabelType.WHY_INFO_TEXT);
                ChallengeUiUtils.applyLabelCustomization(labelCust, expandableInfoLabel, UiCustomization.LabelType.EXPANDABLE_INFO);
                ChallengeUiUtils.applyLabelCustomization(labelCust, expandableInfoText, UiCustomization.LabelType.EXPANDABLE_INFO_TEXT);
            }

            // Keep the soft keyboard hidden when the activity is shown
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Reached only when everything above succeeded, so an exception anywhere earlier means
            // no timeout timer is started.
            scheduleTimeout(activity, session);
        } catch (Exception ex) {
            // The error is only reported; the activity stays open with whatever was rendered
            // before the failure.
            ThreeDsSdk.instance.getErrorHandler()
                    .runtimeError(new RuntimeErrorInfo(
                            ChallengeUiUtils.decodeString(110, 4, 51),
                            ChallengeUiUtils.describeException(ex)));
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back press starts the same cancel flow as the toolbar cancel button instead of just
        // finishing the activity.
        cancelChallenge(this);
    }

    /**
     * Disables the submit button, and the resend button for text challenges
     * @param activity the activity with the buttons
     */
    public void disableButtons(AppCompatActivity activity) {
        LinearLayout challengeLayout = activity.findViewById(R.id.challengeLayout);
        // The method returns without effect when this activity has no challenge layout.
        if (challengeLayout == null) {
            return;
        }
        Button challengeButton = challengeLayout.findViewById(R.id.submit);
        if (challengeButton != null) {
            // The button is made both disabled and unclickable, so further taps during a request
            // are ignored.
            challengeButton.setEnabled(false);
            challengeButton.setClickable(false);
        }

        // Only TEXT challenges can keep a resend button, so other types skip this lookup.
        if (UiType.TEXT == ChallengeTransaction.getUiType()) {
            Button resendButton = challengeLayout.findViewById(R.id.resend);
            if (resendButton != null) {
                resendButton.setEnabled(false);
                resendButton.setClickable(false);
            }
        }
    }

    /**
     * Cancels the timeout timer when the activity is destroyed
     */
    @Override
    public void onDestroy()
    {
        // Cancelling stops future ticks, and clearing the field lets onTimeout's local copy see
        // that the timer is gone.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // The toast appears only while no submit, resend or cancel has started, and only if the
        // app context is set and the string resource is not empty.
        if (toastOnPause) {
            ThreeDsSdk instance = ThreeDsSdk.instance;
            Context context = instance.appContext;
            if (context != null) {
                String toast = context.getResources().getString(R.string.app_moved_to_background);
                if (toast.length() > 0) {
                    Toast t = Toast.makeText(this, toast, Toast.LENGTH_LONG);
                    t.show();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The timeout check runs again on every resume, on top of the timer ticks, so an expired
        // session is cancelled as soon as the activity returns to the front.
        onTimeout(this, ThreeDsSdk.instance.getSession());
    }

    /**
     * Requests that the challenge be resent
     *
     * @param activity the activity for callback
     */
    public void resendChallenge(final AppCompatActivity activity)
    {
        // Resend submits no data and sets the resend flag; submitResponse ignores the data in that
        // case.
        submitResponse(null, activity, true);
    }

    /**
     * Spins up a dialog which is to remain on display until the transaction has been submitted
     *
     * @param activity the activity hosting the dialog
     */
    public final void showProgressDialog(AppCompatActivity activity)
    {
        // Each call creates a new dialog and overwrites progressDialog, which is the field
        // onTimeout and DismissHandler read.
        ChallengeProgressDialog pd = new ChallengeProgressDialog(activity);
        pd.setStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog = pd;
        progressDialog.show();
    }

    /**
     * Set the timeout timer for the duration of the session
     *
     * @param activity the activity to close when the timeout expires
     * @param session the session providing the timeout duration
     */
    public void scheduleTimeout(final AppCompatActivity activity, final ChallengeSession session)
    {
        // Only the first call schedules; later calls return while a timer exists, and onDestroy
        // clears it.
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            TimerTask timeoutTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    onTimeout(activity, session);
                }
            };
            long timeoutSeconds = session.getTimeoutSeconds();
            // The first tick comes after the timeout in milliseconds and then every second; for
            // example 300 seconds gives the first check after 300000 ms. Ticks run on the Timer's
            // own thread.
            timeoutTimer.schedule(timeoutTask, 1000 * timeoutSeconds, 1000);
        }
    }

    /**
     * Wires the Cancel button and handles the "close" action
     *
     * @param activity the activity to close when cancel action has completed
     */
    public void bindCancelButton(final AppCompatActivity activity)
    {
        // Button to cancel the transaction
        Button cancelButton = SDKToolbarLayout.getCancelButton();
        // Setting the listener replaces any earlier one on the shared toolbar button, so it always
        // cancels for the activity passed most recently.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                cancelChallenge(activity);
            }
        });
    }

    /**
     * Submit the challenge data
     *
     * @param data the result
     * @param activity the activity landed on
     */
    public void submitChallenge(final String data, final AppCompatActivity activity)
    {
        submitResponse(data, activity, false);
    }

    /**
     * Submits the challenge data, or requests a resend, on a background thread
     *
     * @param data the data to submit
     * @param activity the activity to finish once the response has been handled
     * @param resend true to request a resend instead of submitting data
     */
    public void submitResponse(final String data, final AppCompatActivity activity, final boolean resend)
    {
        // The session is captured on the calling thread so the background thread works on this
        // session object.
        final ChallengeSession session = ThreeDsSdk.instance.getSession();
        // Cleared before the activity finishes or moves on, so that pause does not show the
        // background toast.
        this.toastOnPause = false;
        // Buttons are disabled and the dialog shown on the calling thread before the worker
        // starts, so a second tap cannot start another request and onTimeout sees a request in
        // progress.
        disableButtons(activity);
        showProgressDialog(activity);
        EventTracker.record(4);
        EventTracker.record(1);
        new Thread() {
            @Override
            public void run()
            {
                try {
                    // For OOB only the submitting flag is set; the data and the resend flag are
                    // not used in that case.
                    boolean submitting = ChallengeTransaction.getUiType() == UiType.OOB;
                    try {
                        if (submitting) {
                            session.setSubmitting(true);
                        } else if (resend) {
                            session.fetch(ChallengeUiUtils.decodeString(114, 21, 7));
                        } else {
                            ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                            if (challengeDetails != null) {
                                // The answer is stored on the challenge details; with no details
                                // nothing is stored and processing goes on to validation.
                                challengeDetails.setAnswer(data);
                            }
                        }
                    } catch (ChallengeResponse.SdkException ex) {
                        // A session failure is logged, the dialog dismissed and the activity
                        // finished, without calling the error handler.
                        ThreeDsSdk.instance.logException(ex);
                        ChallengeActivity.this.dismissHandler.sendEmptyMessage(0);
                        activity.finish();
                        return;
                    }

                    try {
                        // When validation fails, handleSdkError has already dismissed the dialog
                        // and reported the error, so only finishing remains.
                        if (!handleSdkError(dismissHandler)) {
                            activity.finish();
                            return;
                        }
                    } finally {
                        // The finally block runs on both the success and the failure path: a
                        // resend makes a second fetch whose errors are ignored, and the submitting
                        // flag is always cleared, even for non-OOB types that never set it.
                        if (resend) {
                            try {
                                session.fetch(ChallengeUiUtils.decodeString(135, 20, 63));
                            } catch (Exception ignore) {
                            }
                        }
                        session.setSubmitting(false);
                    }

                    // After successful validation the dialog is dismissed through the handler,
                    // since this code runs on the worker thread.
                    ChallengeActivity.this.dismissHandler.sendEmptyMessage(0);
                    ChallengeResponse.ChallengeDetails challengeDetails = session.challengeDetails;
                    boolean redirect;
                    {
                        // With no challenge details the flow counts as finished and reports
                        // completion.
                        if (challengeDetails == null) {
                            redirect = true;
                        } else {
                            redirect = challengeDetails.content.redirectRequired;
                        }
                    }
                    if (redirect) {
                        String tnxId = session.getTransactionId();
                        String succText;
                        {
                            ChallengeResponse.ChallengeDetails challengeDetails1 = session.challengeDetails;
                            if (challengeDetails1 == null) {
                                succText = "";
                            } else {
                                succText = challengeDetails1.content.successText.getValue();
                            }
                        }
                        // Completion is reported with the session's transaction id and the success
                        // text, empty without details.
                        onChallengeCompleted(tnxId, succText);
                    } else {
                        // Without a redirect the next challenge screen is started; an OOB
                        // submission adds a boolean extra to its intent.
                        Intent intent = ChallengeUiUtils.createChallengeIntent(activity);
                        if (submitting) {
                            intent.putExtra(ChallengeUiUtils.decodeString(155, 21, 17), true);
                        }
                        activity.startActivityForResult(intent, 1);
                    }
                    // The current activity finishes in both branches; the next challenge screen,
                    // if any, was already started.
                    activity.finish();
                } catch (Exception ex) {
                    // Any other exception on the worker thread goes to the error handler as a
                    // runtime error.
                    ThreeDsSdk.instance.getErrorHandler()
                            .runtimeError(new RuntimeErrorInfo(
                                    ChallengeUiUtils.decodeString(176, 4, 62),
                                    ChallengeUiUtils.describeException(ex)));
                }
            }
        }.start();
    }

    /**
     * Cancel the challenge
     *
     * @param activity the activity landed on
     */
    public void cancelChallenge(final AppCompatActivity activity)
    {
        // Unlike submit, cancel does not disable the buttons; it clears the toast flag and shows
        // the dialog before starting the worker.
        toastOnPause = false;
        showProgressDialog(activity);
        new Thread() {
            @Override
            public void run()
            {
                try {
                    ChallengeSession session = ThreeDsSdk.instance.getSession();
                    try {
                        // When this fetch fails the error is logged and the method returns, but
                        // the finally block still dismisses the dialog and finishes the activity.
                        session.fetch(ChallengeUiUtils.decodeString(180, 33, 56));
                    } catch (ChallengeResponse.SdkException ex) {
                        ThreeDsSdk.instance.logException(ex);
                        return;
                    }
                    // When validation fails, handleSdkError has already reported the error, so
                    // here it is only logged; the cancelled callback fires only when validation
                    // passes.
                    boolean rc = handleSdkError(dismissHandler);
                    if (!rc) {
                        ThreeDsSdk.instance.logDebug(ChallengeUiUtils.decodeString(213, 50, 15));
                    } else {
                        ThreeDsSdk.instance.getErrorHandler().cancelled();
                    }
                } finally {
                    // Runs on every path, including the early return, so cancel always ends with
                    // the dialog dismissed and the activity finished.
                    ChallengeActivity.this.dismissHandler.sendEmptyMessage(0);
                    activity.finish();
                }
            }
        }.start();
    }

    /**
     * Handle challenge timeout when the time allotted expires
     *
     * @param activity the active challenge activity
     * @param session the challenge session assigned to this activity
     */
    public final void onTimeout(final AppCompatActivity activity, final ChallengeSession session)
    {
        // A local copy is used because DismissHandler may set the field to null on the main thread
        // while a timer tick reads it.
        ProgressDialog dialog = progressDialog;
        // While a request is in progress nothing happens, and the next tick or resume checks
        // again.
        if (dialog != null && dialog.isShowing()) {
            // a request is in progress
        } else if (session.getTimeoutSeconds() <= 0) {
            String msg = ChallengeUiUtils.decodeString(263, 54, 20);
            ChallengeSession sdkSession = ThreeDsSdk.instance.session;
            if (sdkSession != null) {
                sdkSession.log(1, msg, ThreeDsSdk.errorTag);
            }
            // The cancel is posted to the UI thread because this method also runs on the Timer
            // thread, and cancelChallenge touches views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelChallenge(activity);
                }
            });
            // Stops further ticks so cancelChallenge is queued only once for an expired session. An
            // HTML screen has no timer, and onDestroy may clear the field while a tick runs.
            Timer timer = timeoutTimer;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * A static nested class keeps no hidden reference to the activity, and the weak reference lets
     * a finished activity be collected while messages are still queued.
     */
    public static class DismissHandler extends Handler {
        public WeakReference<ChallengeActivity> activityRef;
        public DismissHandler(ChallengeActivity activity) {
            super();
            this.activityRef = new WeakReference<ChallengeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (activityRef != null) {
                // If the activity has been collected nothing happens; otherwise any showing dialog
                // is dismissed and the field cleared.
                ChallengeActivity activity = activityRef.get();
                if (activity != null && activity.progressDialog != null) { // dismiss and drop the dialog if present
                    if (activity.progressDialog.isShowing()) {
                        try {
                            // Exceptions from dismiss, for example when the window has already
                            // gone after finish, are ignored; the field is still cleared
                            // afterwards.
                            activity.progressDialog.dismiss();
                        } catch (Exception ignore) {
                        }
                    }
                    // Clearing the field lets onTimeout treat the next tick as having no request
                    // in flight.
                    activity.progressDialog = null;
                }
            }
        }
    }

    /**
     * Static wrapper that calls setCompoundIcon on the given activity.
     */
    public static void applyCompoundIcon(ChallengeActivity activity, TextView textView, Drawable icon, int iconPosition) {
        activity.setCompoundIcon(textView, icon, iconPosition);
    }

    /**
     * Static wrapper that runs onTimeout on the given instance, using the activity and session
     * passed in.
     */
    public static void fireTimeout(ChallengeActivity challengeActivity, AppCompatActivity activity, ChallengeSession session) {
        challengeActivity.onTimeout(activity, session);
    }

    /**
     * Sends the same message 0 the worker threads use, so the dialog is dismissed on the handler's
     * thread.
     */
    public static void dismissProgressDialog(ChallengeActivity activity) {
        activity.dismissHandler.sendEmptyMessage(0);
    }

    public final void setCompoundIcon(TextView textView, Drawable icon, int iconPosition) {
        // Position 1 puts the icon at the start (left), 0 puts it at the end (right), and any
        // other value clears all four compound drawables.
        if (iconPosition == 1) {
            textView.setCompoundDrawables(icon, null, null, null);
        } else if (iconPosition == 0){
            textView.setCompoundDrawables(null, null, icon, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Validates the current challenge response and reports any error to the error handler.
     * @param handler  the handler which is displaying the auto-closing progress dialog
     * @return true if the response is valid, false if an error was found
     */
    public static boolean handleSdkError(Handler handler)
    {
        // The code starts at 1, so if the fetch below fails the timed-out branch cannot be chosen.
        ChallengeSession session = ThreeDsSdk.instance.getSession();
        int code = 1;
        // validate the current challenge response
        try {
            // A session with no challenge details counts as valid.
            if (session.challengeDetails != null) {
                session.challengeDetails.validate();
            }
            return true;
        } catch (ChallengeResponse.SdkException ex) {
            ThreeDsSdk.instance.logError(ChallengeUiUtils.describeException(ex));

            // The progress dialog is dismissed before the error is reported.
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            LoggingChallengeReceiver errorHandler = ThreeDsSdk.instance.getErrorHandler();
            // With no error handler the failure is logged but not reported, and false is still
            // returned.
            if (errorHandler == null) {
                return false;
            }
            // Error codes above 1000 are reported as protocol errors; 1000 and below go to
            // runtimeError.
            if (ex.errorCode > 1000) {
                try {
                    String s = session.fetch(ChallengeUiUtils.decodeString(317, 22, 37));
                    code = Integer.parseInt(s);
                } catch (ChallengeResponse.SdkException ignore) {
                }
                // Timed out only when the fetched value is zero or less and the error code is
                // 1402; for example 1402 with a fetched value of 5 is reported as a protocol
                // error.
                if (code <= 0 && ex.errorCode == 1402) {
                    errorHandler.timedout();
                } else {
                    String sc = "";
                    String sdkTranID = "";
                    String message = "";
                    try {
                        // The three values are fetched in order; if one fetch fails, it and the
                        // ones after it stay empty strings.
                        sc = session.fetch(ChallengeUiUtils.decodeString(339, 9, 15)); // Error code
                        sdkTranID = session.fetch(ChallengeUiUtils.decodeString(348, 16, 17));
                        message = session.fetch(ChallengeUiUtils.decodeString(364, 11, 107));
                    } catch (ChallengeResponse.SdkException sdkEx) {
                        //ignore
                    }
                    // fall back to the exception's code and description
                    if (sc.length() == 0){
                        // With no fetched code, the exception's code is used, for example 1203
                        // becomes "1203", and its description is appended to whatever message was
                        // fetched.
                        sc = StringJoiner.create("").append(ex.errorCode).toString();
                        message = StringJoiner.create(message).append(ChallengeUiUtils.describeException(ex)).toString();
                    }
                    // The session's transaction id goes into both the error info and the event.
                    TransactionErrorInfo info = new TransactionErrorInfo(session.getTransactionId(), sc, sdkTranID, message);
                    ProtocolErrorEvent2 event = new ProtocolErrorEvent2(
                            session.getTransactionId(),
                            info);
                    errorHandler.protocolError(event);
                }
            } else {
                errorHandler.runtimeError(new RuntimeErrorInfo(ex));
            }
            return false;
        }
    }

    /**
     * Post-transaction handler
     * @param id  the Transaction id
     * @param message  the success text
     */
    public void onChallengeCompleted(String id, String message)
    {
        // Completion goes through the same receiver object that also takes the error, cancel and
        // timeout callbacks.
        LoggingChallengeReceiver errorHandler = ThreeDsSdk.instance.getErrorHandler();
        errorHandler.completed(new ChallengeResult(id, message));
    }

    public static String unescapeNewlines(String raw) {
        // Only the literal backslash-n pair is replaced; for example "A\nB" becomes A, the line
        // separator, then B. A null input throws NullPointerException.
        return raw.replace("\\n", lineSeparator);
    }
}
