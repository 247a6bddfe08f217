package com.alrovan.ipworks3ds.sdk.customization;

import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;

import java.util.HashMap;
import java.util.Map;

import internal.common.util.text.StringBuilders;
import internal.sdk.util.text.ChallengeUiUtils;

/**
 * Holds the customizations of the Transaction User Interface.
 * Use the many setter methods in the class hierarchy to control the UI the customer will see.
 */
public final class UiCustomization {

    /**
     * Keyed by the concrete class, so at most one customization of each kind exists; the getters
     * cast the stored value back to that class.
     */
    public final Map<Class<? extends Customization>,Customization> customizations = new HashMap<Class<? extends Customization>, Customization>();
    /**
     * One ButtonCustomization per ButtonType; the entry may be null if setButtonCustomization was
     * given null.
     */
    public final Map<ButtonType, ButtonCustomization> buttonCustomizations = new HashMap<UiCustomization.ButtonType, ButtonCustomization>();
    public String background = null;
    /**
     * 0 is the default; the setter accepts any int.
     */
    public int informationZoneIconPosition = 0;

    /**
     * Get the hex value representing the background view color.
     *
     * @return hex value
     * @see UiCustomization#setBackground(String)
     */
    public String getBackground() {
        return this.background;
    }

    /**
     * Get the button customization object for the specified {@link UiCustomization.ButtonType}.
     * If it does not exist, construct and return it.
     *
     * @param buttonType A constant from the {@link UiCustomization.ButtonType} enumeration.
     * @return {@link ButtonCustomization} object.
     * @throws InvalidInputException if {@code buttonType} is null
     */
    public ButtonCustomization getButtonCustomization(ButtonType buttonType) throws InvalidInputException {
        // Rejects a null key before the lookup, so the map never gains a null key through this
        // path.
        checkNotNull(ChallengeUiUtils.messagePart(68, 10, 113), buttonType);
        ButtonCustomization buttonCustomization = this.buttonCustomizations.get(buttonType);
        // Creates on first request and keeps it, so repeated calls for one type return the same
        // object and edits through it persist.
        if(buttonCustomization==null){
            buttonCustomization=new ButtonCustomization();
            this.buttonCustomizations.put(buttonType,buttonCustomization);
        }
        return buttonCustomization;
    }


    /**
     * Get the position of the icon to be displayed in the Information Zone area of the Transaction UI.
     *
     * @return integer value of the icon position.
     * @see UiCustomization#setInformationZoneIconPosition(int)
     */
    public int getInformationZoneIconPosition() {
        return this.informationZoneIconPosition;
    }

    /**
     * Get the {@link LabelCustomization} object.
     * If it does not exist, construct and return it.
     *
     * @return {@link LabelCustomization} object
     */
    public LabelCustomization getLabelCustomization() {
        // The cast holds because each entry is stored only under its own class by the setters and
        // getters here.
        LabelCustomization labelCustomization = (LabelCustomization) this.customizations.get(LabelCustomization.class);
        if (labelCustomization == null) {
            labelCustomization = new LabelCustomization();
            this.customizations.put(LabelCustomization.class, labelCustomization);
        }
        return labelCustomization;
    }
    
    /**
     * Get the {@link TextBoxCustomization} object.
     * If it does not exist, construct and return it.
     *
     * @return {@link TextBoxCustomization} object
     */
    public TextBoxCustomization getTextBoxCustomization() {
        TextBoxCustomization textBoxCustomization = (TextBoxCustomization) this.customizations.get(TextBoxCustomization.class);
        if (textBoxCustomization == null) {
            textBoxCustomization = new TextBoxCustomization();
            this.customizations.put(TextBoxCustomization.class, textBoxCustomization);
        }
        return textBoxCustomization;
    }

    /**
     * Get the {@link ToolbarCustomization} object.
     * If it does not exist, construct and return it.
     *
     * @return {@link ToolbarCustomization} object
     */
    public ToolbarCustomization getToolbarCustomization() {
        ToolbarCustomization toolbarCustomization = (ToolbarCustomization) this.customizations.get(ToolbarCustomization.class);
        if (toolbarCustomization == null) {
            toolbarCustomization = new ToolbarCustomization();
            this.customizations.put(ToolbarCustomization.class, toolbarCustomization);
        }
        return toolbarCustomization;
    }

    /**
     * Set the Transaction UI view background with a hexadecimal color value.
     *
     * @param background hexadecimal colour value.
     * @throws InvalidInputException if background is null, empty or does not start with '#'
     * @see UiCustomization#getBackground()
     */
    public void setBackground(String background) throws InvalidInputException {
        // Static call, because this class does not extend Customization.
        Customization.checkColor(background);
        this.background = background;
    }

    /**
     * Set the ButtonCustomization object for the specified {@link ButtonType} (e.g. Submit, Cancel).
     *
     * @param buttonCustomization {@link ButtonCustomization} object.
     * @param buttonType          A constant from the {@link UiCustomization.ButtonType} enumeration.
     * @see UiCustomization#getButtonCustomization(ButtonType)
     * @throws InvalidInputException if {@code buttonType} is null
     */
    public void setButtonCustomization(ButtonCustomization buttonCustomization, ButtonType buttonType) throws InvalidInputException {
        // Only the type is checked; a null customization is stored, and a later
        // getButtonCustomization then treats it as missing and replaces it with a new one.
        checkNotNull(ChallengeUiUtils.messagePart(0, 10, 29), buttonType);
        // Replaces any customization already held for this type, including one created earlier by
        // getButtonCustomization.
        buttonCustomizations.put(buttonType, buttonCustomization);
    }

    /**
     * Set the position of the icon displayed in the Information Zone area of the Transaction UI.
     *
     * @param iconPosition - the icon position
     * @see UiCustomization#getInformationZoneIconPosition()
     */
    public void setInformationZoneIconPosition(int iconPosition) {
        this.informationZoneIconPosition = iconPosition;
    }

    /**
     * Set the {@link LabelCustomization} object.
     *
     * @param labelCustomization {@link LabelCustomization} object
     * @throws InvalidInputException if labelCustomization is null
     */
    public void setLabelCustomization(LabelCustomization labelCustomization) throws InvalidInputException {
        // Null is rejected so getLabelCustomization never has to handle a null entry under an
        // existing key.
        checkNotNull(ChallengeUiUtils.messagePart(30, 18, 116), labelCustomization);
        this.customizations.put(LabelCustomization.class, labelCustomization);
    }

    /**
     * Set the {@link TextBoxCustomization} object.
     *
     * @param textBoxCustomization {@link TextBoxCustomization} object
     * @throws InvalidInputException if textBoxCustomization is null
     */
    public void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) throws InvalidInputException {
        checkNotNull(ChallengeUiUtils.messagePart(48, 20, 28), textBoxCustomization);
        this.customizations.put(TextBoxCustomization.class, textBoxCustomization);
    }

    /**
     * Set the {@link ToolbarCustomization} object.
     *
     * @param toolbarCustomization {@link ToolbarCustomization} object
     * @throws InvalidInputException if toolbarCustomization is null
     */
    public void setToolbarCustomization(ToolbarCustomization toolbarCustomization) throws InvalidInputException {
        checkNotNull(ChallengeUiUtils.messagePart(10, 20, 71), toolbarCustomization);
        this.customizations.put(ToolbarCustomization.class, toolbarCustomization);
    }

    /*
     * Helper method that checks the passed object and validation message.
     * */
    public final void checkNotNull(String assertionMsg, Object obj) throws InvalidInputException {
        if (obj == null) {
            // The message is the caller's subject followed by a shared suffix.
            throw new InvalidInputException(StringBuilders.newBuilder(assertionMsg).append(ChallengeUiUtils.messagePart(78, 18, 104)).toString(), null);
        }
    }

    /**
     * The various types of labels available in the transaction.
     */
    public enum LabelType {

        /**
         * The heading of the App screen
         */
        INFO_HEADER,
        /**
         * The info text
         */
        INFO_TEXT,
        /**
         * The info label
         */
        INFO_LABEL,

        /**
         * The trust list info description
         */
        WHITELIST,

        /**
         * The info text for the why question
         */
        WHY_INFO,

        /**
         * The more info text for the why question
         */
        WHY_INFO_TEXT,

        /**
         * The expandable info
         */
        EXPANDABLE_INFO,

        /**
         * The expandable info text
         */
        EXPANDABLE_INFO_TEXT,

        /**
         * The entire select list item for a item in a select list
         */
        SELECTION_LIST
    }

    /**
     * A type associated with the transaction UI's different buttons.
     */
    public enum ButtonType {
        /**
         * The submit button.
         */
        SUBMIT,
        /**
         * The continue button.
         */
        CONTINUE,
        /**
         * The next button.
         */
        NEXT,
        /**
         * The cancel button.
         */
        CANCEL,
        /**
         * The resend button.
         */
        RESEND
    }

}
