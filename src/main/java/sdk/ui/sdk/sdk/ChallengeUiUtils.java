package sdk.ui.sdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovan.ipworks3ds.sdk.customization.ButtonCustomization;
import com.alrovan.ipworks3ds.sdk.customization.LabelCustomization;
import com.alrovan.ipworks3ds.sdk.customization.TextBoxCustomization;
import com.alrovan.ipworks3ds.sdk.customization.UiCustomization.LabelType;

/**
 * Minimal, so that ChallengeActivity compiles: the UI helpers are written with the challenge
 * screens (issue 7). decodeString is a stand-in that returns the token of the call.
 */
public final class ChallengeUiUtils {
    public static String decodeString(int offset, int length, int key) {
        return "decodeString_" + offset + "_" + length + "_" + key;
    }

    public static void applyWindowStyle(Window window, Intent intent) {
    }

    public static Integer parseColor(String color) {
        return null;
    }

    public static void applyLabelStyle(TextView view, String font, String background, String color, Integer size,
                                       int alignment, int[] padding) {
    }

    public static String resolveFontName(LabelCustomization c, LabelType type) {
        return null;
    }

    public static String resolveTextColor(LabelCustomization c, LabelType type) {
        return null;
    }

    public static Integer resolveFontSize(LabelCustomization c, LabelType type) {
        return null;
    }

    public static void applyLabelCustomization(LabelCustomization c, TextView view, LabelType type) {
    }

    public static void applyTextBoxCustomization(TextBoxCustomization c, EditText view) {
    }

    public static void applyButtonCustomization(ButtonCustomization c, Button view) {
    }

    public static Intent createChallengeIntent(Activity activity) {
        return new Intent(activity, activity.getClass());
    }

    public static String describeException(Exception ex) {
        return String.valueOf(ex);
    }
}
