package com.alrovan.ipworks3ds.sdk.customization;

import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

import internal.sdk.util.text.ChallengeUiUtils;

/**
 * A base class for the specific customization classes.
 */
public class Customization {

    /**
     * Null until set; setTextColor stores whatever it is given, without the checkColor test used
     * by the other color setters.
     */
    public String textColor;
    /**
     * 0 is the default; setTextFontSize keeps it non-negative.
     */
    public int textFontSize = 0;
    public String textFontName;

    /*
     * Checks that the passed string is non-empty and starts with '#'.
     * */
    public static void checkColor(String color) {
        // Only the leading '#' is checked, so "#" alone or "#zz" passes; the digits are not
        // validated.
        if (color == null || color.isEmpty() || color.charAt(0) != '#') {
            // Static so UiCustomization can validate its background color without an instance.
            throw new InvalidInputException(ChallengeUiUtils.errorMessage(51, 36, 117), null);
        }
    }

    /**
     * Get the text color.
     *
     * @return the text color
     */
    public String getTextColor() {
        return this.textColor;
    }

    /**
     * Get the text font name.
     */
    public String getTextFontName() {
        return textFontName;
    }

    /**
     * Get the font size of the text
     *
     * @return int a non-negative number representing the font size
     */
    public int getTextFontSize() {
        return this.textFontSize;
    }

    /**
     * Set the text color.
     *
     * @param textColor the text color
     * @throws InvalidInputException declared for subclasses and callers
     */
    public void setTextColor(String textColor) throws InvalidInputException {
        // No validation, so null or a color without '#' is accepted here.
        this.textColor = textColor;
    }

    /**
     * Set the text font name.
     * @param textFontName name of the font used for the text
     */
    public void setTextFontName(String textFontName) throws InvalidInputException {
        // Stored unchecked, unlike the heading and input-label font names in LabelCustomization,
        // which go through checkNotEmpty.
        this.textFontName = textFontName;
    }

    /**
     * Set the font size of the text
     *
     * @param textFontSize the font size
     * @throws InvalidInputException if textFontSize is negative
     */
    public void setTextFontSize(int textFontSize) throws InvalidInputException {
        checkNonNegative(textFontSize);
        this.textFontSize = textFontSize;
    }

    /*
     * Checks that the passed parameter is a non-negative value.
     * */
    public void checkNonNegative(int size) {
        // Zero is allowed; only values below zero throw.
        if (size < 0) {
            throw new InvalidInputException(ChallengeUiUtils.errorMessage(0, 27, 106), null);
        }
    }

    /*
     * Checks that the passed parameter is a non-null, non-empty value.
     * */
    public void checkNotEmpty(String ttf) {
        // A string of spaces passes, because only length zero is rejected.
        if (ttf == null || ttf.length() == 0) {
            throw new InvalidInputException(ChallengeUiUtils.errorMessage(27, 24, 119), null);
        }
    }

}
