package com.alrovan.ipworks3ds.sdk.customization;

import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

/**
 * Customize the appearance of the toolbar in the Transaction User Interface.
 */
public final class ToolbarCustomization extends Customization {

    /**
     * Unlike the other color setters, setBackgroundColor stores this without checkColor, so any
     * string, including null, can end up here.
     */
    public String backgroundColor;
    public String buttonText;
    public String headerText;

    /**
     * Get the toolbar's background color
     *
     * @return the background color
     */
    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Get the toolbar's button text
     *
     * @return String
     */
    public String getButtonText() {
        return this.buttonText;
    }

    /**
     * Get the toolbar's header text.
     *
     * @return String
     */
    public String getHeaderText() {
        return this.headerText;
    }

    /**
     * Set the toolbar's background color.
     *
     * @param backgroundColor a string formatted as a hex color
     * @see Customization#setTextColor(String)
     */
    public void setBackgroundColor(String backgroundColor) throws InvalidInputException {
        // No check is done despite the throws clause; the value is stored as given.
        this.backgroundColor = backgroundColor;
    }

    /**
     * Set the toolbar's button text.
     *
     * @param buttonText - the text on the button
     */
    public void setButtonText(String buttonText) throws InvalidInputException {
        // Null or empty text is accepted.
        this.buttonText = buttonText;
    }

    /**
     * Set the toolbar's heading.
     *
     * @param headerText - the text that will appear on the toolbar
     */
    public void setHeaderText(String headerText) throws InvalidInputException {
        this.headerText = headerText;
    }

}
