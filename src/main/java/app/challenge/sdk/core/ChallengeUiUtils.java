package app.challenge.sdk.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Hidden strings (a stand-in that decodes nothing and returns the token of the call) and the
 * intent of the first challenge screen.
 */
public final class ChallengeUiUtils {
    public static String decode(int offset, int length, int key) {
        return app.challenge.ChallengeUiUtils.token("decode", offset, length, key);
    }

    public static String decodeAlt(int offset, int length, int key) {
        return app.challenge.ChallengeUiUtils.token("decodeAlt", offset, length, key);
    }

    public static String decodeConst(int offset, int length, int key) {
        return app.challenge.ChallengeUiUtils.token("decodeConst", offset, length, key);
    }

    /**
     * The intent of the first challenge screen: the same screen as the next ones.
     */
    public static Intent buildIntent(Activity activity) {
        return sdk.ui.sdk.sdk.ChallengeUiUtils.createChallengeIntent(activity);
    }
}
