package com.alrovan.ipworks3ds.sdk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrovan.ipworks3ds.sdk.customization.ToolbarCustomization;
import com.alrovan.ipworks3ds.sdk.customization.UiCustomization;

import app.challenge.ui.ThreeDsSdk;
import sdk.ui.sdk.sdk.ChallengeUiUtils;

/**
 * The toolbar at the top of a challenge screen: a header and the Cancel button. The toolbar and
 * cancel-button customizations of the SDK are applied when it is inflated.
 */
public class SDKToolbarLayout extends LinearLayout {

    /**
     * The Cancel button of the toolbar inflated last, which is the one on the screen in front.
     */
    public static Button cancelButton;

    public SDKToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView header = new TextView(context);
        header.setTextSize(18);
        header.setPadding(24, 0, 0, 0);
        addView(header, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        addView(cancel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        UiCustomization uiCust = ThreeDsSdk.instance.uiCustomization;
        if (uiCust != null) {
            ToolbarCustomization toolbar = uiCust.getToolbarCustomization();
            Integer bgColor = ChallengeUiUtils.parseColor(toolbar.getBackgroundColor());
            if (bgColor != null) {
                setBackgroundColor(bgColor);
            }
            if (toolbar.getHeaderText() != null) {
                header.setText(toolbar.getHeaderText());
            }
            if (toolbar.getButtonText() != null) {
                cancel.setText(toolbar.getButtonText());
            }
            ChallengeUiUtils.applyTextStyle(toolbar, header);
            ChallengeUiUtils.applyButtonCustomization(uiCust.getButtonCustomization(UiCustomization.ButtonType.CANCEL), cancel);
        }
        cancelButton = cancel;
    }

    public static Button getCancelButton() {
        return cancelButton;
    }
}
