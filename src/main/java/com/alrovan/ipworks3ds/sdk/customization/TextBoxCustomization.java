package com.alrovan.ipworks3ds.sdk.customization;

import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

/**
 * Customize the appearance of text boxes in the Transaction User Interface.
 */
public final class TextBoxCustomization extends Customization {

    public String borderColor;
    /**
     * -1 marks "not set"; setBorderWidth rejects negatives, so -1 cannot be restored through it.
     */
    public int borderWidth = -1;
    /**
     * Same -1 "not set" rule as borderWidth.
     */
    public int cornerRadius = -1;

    /**
     * Get the text box's border color.
     *
     * @return String formatted as a hex string starting with '#'
     */
    public String getBorderColor() {
        return this.borderColor;
    }

    /**
     * Get the text box's border width.
     *
     * @return integer representing the number of pixels
     */
    public int getBorderWidth() {
        return this.borderWidth;
    }

    /**
     * Get the text box's corner radius.
     *
     * @return integer representing the number of pixels
     */
    public int getCornerRadius() {
        return this.cornerRadius;
    }

    /**
     * Set the text box's border color.
     *
     * @param borderColor a string formatted as a hex color
     * @throws InvalidInputException if borderColor is null, empty or does not start with '#'
     * @see Customization#setTextColor(String)
     */
    public void setBorderColor(String borderColor) throws InvalidInputException {
        // Validate first so a bad color leaves the old border color unchanged.
        checkColor(borderColor);
        this.borderColor = borderColor;
    }

    /**
     * Set the text box's border width in pixels.
     *
     * @param borderWidth integer number of pixels
     * @throws InvalidInputException if borderWidth is negative
     */
    public void setBorderWidth(int borderWidth) throws InvalidInputException {
        checkNonNegative(borderWidth);
        this.borderWidth = borderWidth;
    }

    /**
     * Set the text box's corner radius in pixels.
     *
     * @param cornerRadius integer number of pixels
     * @throws InvalidInputException if cornerRadius is negative
     */
    public void setCornerRadius(int cornerRadius) throws InvalidInputException {
        // Zero is accepted; only negative values throw.
        checkNonNegative(cornerRadius);
        this.cornerRadius = cornerRadius;
    }

}
