package com.alrovan.ipworks3ds.sdk.customization;

import com.alrovan.ipworks3ds.sdk.customization.UiCustomization.LabelType;
import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

import java.util.HashMap;
import java.util.Map;

/**
 * Customize the appearance of labels in the Transaction User Interface.
 */
public final class LabelCustomization extends Customization {

    /**
     * -1 stands for "no alignment set", since setHeadingTextAlignment stores any int.
     */
    private static final int DEFAULT_ALIGN = -1;
    public String headingTextColor;
    /**
     * -1 marks "not set"; setHeadingTextFontSize rejects negatives, so -1 cannot be stored again.
     */
    public int headingTextFontSize = -1;
    public String headingTextFontName;
    public int headingTextAlignment = DEFAULT_ALIGN;
    public String inputLabelTextColor;
    /**
     * Same -1 "not set" rule as headingTextFontSize.
     */
    public int inputLabelTextFontSize = -1;
    public String inputLabelTextFontName;
    /**
     * Per-label-type maps stay null until their first setter call; every getter treats null as
     * "nothing set" and returns null.
     */
    public Map<LabelType, String> backgroundColors = null;
    public Map<LabelType, String> textColors = null;
    public Map<LabelType, String> textFontNames = null;
    public Map<LabelType, Integer> textFontSizes = null;
    public Map<LabelType, int[]> paddings = null;

    /**
     * Get the background's color.
     *
     * @param type the label type
     * @return the background color, or null if not set
     * @see LabelCustomization#setBackgroundColor(LabelType, String)
     */
    public String getBackgroundColor(LabelType type) {
        // The result is null both when no map exists yet and when this type has no entry.
        return (backgroundColors == null) ? null : backgroundColors.get(type);
    }

    /**
     * Get the heading text's alignment.
     *
     * @return horizontal alignment
     */
    public int getHeadingTextAlignment() {
        return this.headingTextAlignment;
    }

    /**
     * Get the heading text's color.
     *
     * @return String formatted as a hex string starting with '#'
     */
    public String getHeadingTextColor() {
        return this.headingTextColor;
    }

    /**
     * Get the heading text's font name.
     *
     * @return the font name
     * @see LabelCustomization#setHeadingTextFontName(String)
     */
    public String getHeadingTextFontName() {
        return headingTextFontName;
    }

    /**
     * Get the heading text's font size.
     *
     * @return the font size
     */
    public int getHeadingTextFontSize() {
        return this.headingTextFontSize;
    }

    /**
     * Get the input label text's color.
     *
     * @return String formatted as a hex string starting with '#'
     */
    public String getInputLabelTextColor() {
        return this.inputLabelTextColor;
    }

    /**
     * Get the input label text's font name.
     *
     * @return the font name
     */
    public String getInputLabelTextFontName() {
        return inputLabelTextFontName;
    }

    /**
     * Get the input label text's font size.
     *
     * @return the font size
     */
    public int getInputLabelTextFontSize() {
        return this.inputLabelTextFontSize;
    }

    /**
     * Get the control's padding in the order: left, top, right, bottom.
     *
     * @param type the label type
     * @return the padding for the control.
     * @see LabelCustomization#setPadding(LabelType, int, int, int, int)
     */
    public int[] getPadding(LabelType type) {
        // Returns the stored array itself, so changes made through it are visible to later
        // readers.
        return (paddings == null) ? null : paddings.get(type);
    }

    /**
     * Get the corresponding label's text color.
     *
     * @param type the label type
     * @return the text color, or null if not set
     * @see LabelCustomization#setTextColor(LabelType, String)
     */
    public String getTextColor(LabelType type) {
        return (textColors == null) ? null : textColors.get(type);
    }

    /**
     * Get the corresponding label's text fonts name.
     *
     * @param type the label type
     * @return the font name
     * @see LabelCustomization#setTextFontName(LabelType, String)
     */
    public String getTextFontName(LabelType type) {
        return (textFontNames == null) ? null : textFontNames.get(type);
    }

    /**
     * Get the corresponding label's text font size.
     *
     * @param type the label type
     * @return the font size
     * @see LabelCustomization#setTextFontSize(LabelType, Integer)
     */
    public Integer getTextFontSize(LabelType type) {
        // Returns the boxed value, so null means "not set" rather than 0.
        return (textFontSizes == null) ? null : textFontSizes.get(type);
    }

    /**
     * Set the background color of the background of the labels described by type.
     *
     * @param type            the label type
     * @param backgroundColor a string formatted as a hex color
     * @see LabelCustomization#getBackgroundColor(LabelType)
     */
    public void setBackgroundColor(LabelType type, String backgroundColor) {
        // The map is created lazily; unlike setBackgroundColor on ButtonCustomization, the color
        // is not passed through checkColor.
        if (backgroundColors == null) backgroundColors = new HashMap<LabelType, String>();
        // put replaces any earlier value for the same type; a null type or value is also stored,
        // as HashMap allows both.
        backgroundColors.put(type, backgroundColor);
    }

    /**
     * Set the heading text's alignment.
     *
     * @param alignment the text alignment
     */
    public void setHeadingTextAlignment(int alignment) {
        // Any int is stored; DEFAULT_ALIGN (-1) is the only value with a meaning in this class.
        this.headingTextAlignment = alignment;
    }

    /**
     * Set the heading text's color.
     *
     * @param headingTextColor the text color
     * @throws InvalidInputException if headingTextColor is null, empty or does not start with '#'
     */
    public void setHeadingTextColor(String headingTextColor) throws InvalidInputException {
        // Validate before assigning so a bad value leaves the old color in place.
        checkColor(headingTextColor);
        this.headingTextColor = headingTextColor;
    }

    /**
     * Set the heading text's font name.
     *
     * @param headingTextFontName the font name
     * @throws InvalidInputException if headingTextFontName is null or an empty string
     * @see LabelCustomization#getHeadingTextFontName()
     */
    public void setHeadingTextFontName(String headingTextFontName) throws InvalidInputException {
        // Throws on null or "", so the heading font name, once set, is never empty.
        checkNotEmpty(headingTextFontName);
        this.headingTextFontName = headingTextFontName;
    }

    /**
     * Set the heading text's font size.
     *
     * @param headingTextFontSize the font size
     * @throws InvalidInputException if headingTextFontSize is negative
     * @see LabelCustomization#getHeadingTextFontSize()
     */
    public void setHeadingTextFontSize(int headingTextFontSize) throws InvalidInputException {
        checkNonNegative(headingTextFontSize);
        this.headingTextFontSize = headingTextFontSize;
    }

    /**
     * Set the input label text's color.
     *
     * @param inputLabelTextColor the text color
     * @throws InvalidInputException if inputLabelTextColor is null, empty or does not start with '#'
     */
    public void setInputLabelTextColor(String inputLabelTextColor) throws InvalidInputException {
        checkColor(inputLabelTextColor);
        this.inputLabelTextColor = inputLabelTextColor;
    }

    /**
     * Set the input label text's font name.
     *
     * @param inputLabelTextFontName the font name
     * @throws InvalidInputException if inputLabelTextFontName is null or an empty string
     * @see LabelCustomization#getInputLabelTextFontName()
     */
    public void setInputLabelTextFontName(String inputLabelTextFontName) throws InvalidInputException {
        // Same non-empty rule as the heading font name.
        checkNotEmpty(inputLabelTextFontName);
        this.inputLabelTextFontName = inputLabelTextFontName;
    }

    /**
     * Set the input label text's font size.
     *
     * @param inputLabelTextFontSize the font size
     * @throws InvalidInputException if inputLabelTextFontSize is negative
     * @see LabelCustomization#getInputLabelTextFontSize()
     */
    public void setInputLabelTextFontSize(int inputLabelTextFontSize) throws InvalidInputException {
        checkNonNegative(inputLabelTextFontSize);
        this.inputLabelTextFontSize = inputLabelTextFontSize;
    }

    /**
     * Set the control's padding in the order: left, top, right, bottom.
     *
     * @param left   the left padding
     * @param top    the top padding
     * @param right  the right padding
     * @param bottom the bottom padding
     * @param type   the label type
     * @see LabelCustomization#getPadding(LabelType)
     */
    public void setPadding(LabelType type, int left, int top, int right, int bottom) {
        if (paddings == null) paddings = new HashMap<LabelType, int[]>();
        // Each call stores a fresh array, so arrays obtained earlier from getPadding are
        // unaffected, unlike ButtonCustomization.
        paddings.put(type, new int[]{left, top, right, bottom});
    }

    /**
     * Set the color of the text described by type.
     *
     * @param type      the label type
     * @param textColor a string formatted as a hex color
     * @see LabelCustomization#getTextColor(LabelType)
     */
    public void setTextColor(LabelType type, String textColor) {
        // This overload is not validated, while the inherited setTextColor(String) sets the single
        // textColor field instead.
        if (textColors == null) textColors = new HashMap<LabelType, String>();
        textColors.put(type, textColor);
    }

    /**
     * Set the  text font name.
     *
     * @param type        the label type
     * @param textFontName the font name
     * @see LabelCustomization#getTextFontName(LabelType)
     */
    public void setTextFontName(LabelType type, String textFontName) {
        if (textFontNames == null) {
            textFontNames = new HashMap<LabelType, String>();
        }
        // Stored without checkNotEmpty, unlike setHeadingTextFontName.
        textFontNames.put(type, textFontName);
    }

    /**
     * Set the corresponding label's text font size.
     *
     * @param type         the label type
     * @param textFontSize the font size
     * @see LabelCustomization#getTextFontSize(LabelType)
     */
    public void setTextFontSize(LabelType type, Integer textFontSize) {
        if (textFontSizes == null) textFontSizes = new HashMap<LabelType, Integer>();
        // Negative or null sizes are stored as given; there is no checkNonNegative here.
        textFontSizes.put(type, textFontSize);
    }

}
