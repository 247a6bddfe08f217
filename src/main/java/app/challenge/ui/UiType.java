package app.challenge.ui;

/**
 * Specifies challenge UI type.
 */
public enum UiType {
    /**
     * Unknown or unsupported UI type code.
     */
    INVALID,
    /**
     * Order matches the challenge codes "01" to "05" mapped by ChallengeTransaction.getUiType.
     */
    TEXT,
    SINGLE_SELECT,
    MULTI_SELECT,
    OOB,
    HTML;
}
