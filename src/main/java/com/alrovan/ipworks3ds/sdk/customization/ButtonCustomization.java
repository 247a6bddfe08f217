package com.alrovan.ipworks3ds.sdk.customization;

import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

/**
 * Customize the appearance of buttons in the Transaction User Interface.
 */
public final class ButtonCustomization extends Customization {

    /**
     * Null until setBackgroundColor succeeds; once set it always starts with '#'.
     */
    public String backgroundColor;
    /**
     * -1 marks "not set"; setCornerRadius rejects negatives, so a caller can never store -1 again
     * after a valid value.
     */
    public int cornerRadius = -1;
    /**
     * Unlike cornerRadius, 0 is the unset value and setHeight takes any int, including negatives.
     */
    public int height = 0;
    /**
     * Null until setPadding runs; afterwards a 4-element array in left, top, right, bottom order.
     */
    public int[] padding;
    /**
     * Get the button's background color.
     *
     * @return String formatted as a hex string starting with '#'
     */
    public String getBackgroundColor() {
        return this.backgroundColor;
    }


    /**
     * Get the corner radius
     *
     * @return int a non-negative number representing the radius in pixels, or -1 if not set
     */
    public int getCornerRadius() {
        return this.cornerRadius;
    }


    /**
     * Get the height of the button.
     *
     * @return int the height in pixels
     */
    public int getHeight() {
        return this.height;
    }


    /**
     * Get the padding of the button. The padding is in the order: left, top, right, bottom.
     *
     * @return the padding
     * @see ButtonCustomization#setPadding(int, int, int, int)
     */
    public int[] getPadding() {
        // Returns the stored array itself, so writes through it change this customization; null if
        // padding was never set.
        return this.padding;
    }

    /**
     * Set the button's background color.
     *
     * @param backgroundColor a string formatted as a hex color
     * @throws InvalidInputException if backgroundColor is null, empty or does not start with '#'
     * @see Customization#setTextColor(String)
     */
    public void setBackgroundColor(String backgroundColor) throws InvalidInputException {
        // Validate first so an invalid color leaves the previous value in place.
        checkColor(backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    /**
     * Set the button's corner radius in pixels.
     *
     * @param cornerRadius the corner radius
     * @throws InvalidInputException if cornerRadius is negative
     */
    public void setCornerRadius(int cornerRadius) throws InvalidInputException {
        checkNonNegative(cornerRadius);
        this.cornerRadius = cornerRadius;
    }

    /**
     * Set the button's height in pixels.
     *
     * @param height the height
     */
    public void setHeight(int height) {
        // No range check here, unlike the other numeric setters.
        this.height = height;
    }

    /**
     * Set the button's padding in the order: left, top, right, bottom.
     *
     * @param left   the left padding
     * @param top    the top padding
     * @param right  the right padding
     * @param bottom the bottom padding
     * @see ButtonCustomization#getPadding()
     */
    public void setPadding(int left, int top, int right, int bottom) {
        // The array is created once and then reused, so an array obtained earlier from getPadding
        // sees later setPadding calls.
        if (this.padding == null) this.padding = new int[4];
        this.padding[0] = left;
        this.padding[1] = top;
        this.padding[2] = right;
        this.padding[3] = bottom;
    }
}
