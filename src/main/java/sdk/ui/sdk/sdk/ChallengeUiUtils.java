package sdk.ui.sdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovan.ipworks3ds.sdk.customization.ButtonCustomization;
import com.alrovan.ipworks3ds.sdk.customization.Customization;
import com.alrovan.ipworks3ds.sdk.customization.LabelCustomization;
import com.alrovan.ipworks3ds.sdk.customization.TextBoxCustomization;
import com.alrovan.ipworks3ds.sdk.customization.UiCustomization;
import com.alrovan.ipworks3ds.sdk.customization.UiCustomization.LabelType;

import app.challenge.ui.ChallengeScreenActivity;
import app.challenge.ui.ThreeDsSdk;

/**
 * Helpers of the challenge screens: applying the UI customizations to views, colors, the window,
 * the intent of the next screen and error descriptions.
 */
public final class ChallengeUiUtils {

    /**
     * Hidden string: gives the opaque token that stands for it, nothing is decoded.
     */
    public static String decodeString(int offset, int length, int key) {
        return "decodeString_" + offset + "_" + length + "_" + key;
    }

    /**
     * @return the color of a "#rrggbb" or "#aarrggbb" string, or null for null or an invalid string
     */
    public static Integer parseColor(String color) {
        if (color == null) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Gives the status bar the toolbar's background color, so the window reads as one bar.
     */
    public static void applyWindowStyle(Window window, Intent intent) {
        UiCustomization uiCust = ThreeDsSdk.instance.uiCustomization;
        Integer color = uiCust == null ? null : parseColor(uiCust.getToolbarCustomization().getBackgroundColor());
        if (color != null) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * Applies the values that are set (not null, sizes above 0, an alignment of 0 or more).
     */
    public static void applyLabelStyle(TextView view, String fontName, String backgroundColor, String textColor,
                                       Integer fontSize, int alignment, int[] padding) {
        if (fontName != null) {
            Typeface current = view.getTypeface();
            view.setTypeface(Typeface.create(fontName, current == null ? Typeface.NORMAL : current.getStyle()));
        }
        Integer bg = parseColor(backgroundColor);
        if (bg != null) {
            view.setBackgroundColor(bg);
        }
        Integer fg = parseColor(textColor);
        if (fg != null) {
            view.setTextColor(fg);
        }
        if (fontSize != null && fontSize > 0) {
            view.setTextSize(fontSize);
        }
        if (alignment >= 0) {
            view.setGravity(alignment);
        }
        if (padding != null) {
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }

    /**
     * The label type's own font, else the heading's (header) or the input label's (info label),
     * else the common one.
     */
    public static String resolveFontName(LabelCustomization lc, LabelType type) {
        String font = lc.getTextFontName(type);
        if (font == null) {
            font = type == LabelType.INFO_HEADER ? lc.getHeadingTextFontName()
                    : type == LabelType.INFO_LABEL ? lc.getInputLabelTextFontName() : null;
        }
        return font != null ? font : lc.getTextFontName();
    }

    /**
     * Resolved as {@link #resolveFontName}.
     */
    public static String resolveTextColor(LabelCustomization lc, LabelType type) {
        String color = lc.getTextColor(type);
        if (color == null) {
            color = type == LabelType.INFO_HEADER ? lc.getHeadingTextColor()
                    : type == LabelType.INFO_LABEL ? lc.getInputLabelTextColor() : null;
        }
        return color != null ? color : lc.getTextColor();
    }

    /**
     * Resolved as {@link #resolveFontName}; null when no size above 0 is set.
     */
    public static Integer resolveFontSize(LabelCustomization lc, LabelType type) {
        Integer size = lc.getTextFontSize(type);
        if (size == null) {
            int typeSize = type == LabelType.INFO_HEADER ? lc.getHeadingTextFontSize()
                    : type == LabelType.INFO_LABEL ? lc.getInputLabelTextFontSize() : -1;
            size = typeSize > 0 ? typeSize : lc.getTextFontSize();
        }
        return size > 0 ? size : null;
    }

    public static void applyLabelCustomization(LabelCustomization lc, TextView view, LabelType type) {
        applyLabelStyle(view, resolveFontName(lc, type), lc.getBackgroundColor(type), resolveTextColor(lc, type),
                resolveFontSize(lc, type), -1, lc.getPadding(type));
    }

    /**
     * Text settings, and a bordered background once a border color, width or radius is set.
     */
    public static void applyTextBoxCustomization(TextBoxCustomization tc, EditText editText) {
        applyTextStyle(tc, editText);
        if (tc.getBorderColor() != null || tc.getBorderWidth() >= 0 || tc.getCornerRadius() >= 0) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            Integer color = parseColor(tc.getBorderColor());
            border.setStroke(tc.getBorderWidth() >= 0 ? tc.getBorderWidth() : 2, color != null ? color : Color.GRAY);
            if (tc.getCornerRadius() >= 0) {
                border.setCornerRadius(tc.getCornerRadius());
            }
            editText.setBackground(border);
        }
    }

    /**
     * Text settings and padding, a background once a color or corner radius is set, and the
     * height once it is above 0.
     */
    public static void applyButtonCustomization(ButtonCustomization bc, Button button) {
        applyLabelStyle(button, bc.getTextFontName(), null, bc.getTextColor(), bc.getTextFontSize(), -1, bc.getPadding());
        Integer bg = parseColor(bc.getBackgroundColor());
        if (bg != null || bc.getCornerRadius() >= 0) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(bg != null ? bg : Color.LTGRAY);
            if (bc.getCornerRadius() >= 0) {
                shape.setCornerRadius(bc.getCornerRadius());
            }
            button.setBackground(shape);
        }
        if (bc.getHeight() > 0) {
            button.setHeight(bc.getHeight());
        }
    }

    public static void applyTextStyle(Customization c, TextView view) {
        applyLabelStyle(view, c.getTextFontName(), null, c.getTextColor(), c.getTextFontSize(), -1, null);
    }

    /**
     * @return the intent that starts the next challenge screen
     */
    public static Intent createChallengeIntent(Activity activity) {
        return new Intent(activity, ChallengeScreenActivity.class);
    }

    /**
     * @return the exception's class and message, with its cause's when it has one
     */
    public static String describeException(Exception ex) {
        Throwable cause = ex.getCause();
        return cause == null ? ex.toString() : ex + " (" + cause + ")";
    }
}
