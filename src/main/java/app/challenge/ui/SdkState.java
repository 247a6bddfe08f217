package app.challenge.ui;

/**
 * Availability gate read by ChallengeTransaction.isUnavailable; nothing in the SDK clears it.
 */
public final class SdkState {
    public static boolean enabled = true;
}
