package com.alrovan.ipworks3ds.sdk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Minimal, so that ChallengeActivity compiles (issue 7).
 */
public class SDKToolbarLayout extends LinearLayout {
    public static Button cancelButton;

    public SDKToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelButton = new Button(context);
        addView(cancelButton);
    }

    public static Button getCancelButton() {
        return cancelButton;
    }
}
