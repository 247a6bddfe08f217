/*
 * Every method builds its name and numbers into one token, as in decode_3_5_7; decodeWithPrefix
 * ignores its prefix.
 */
package app.challenge;

/**
 * Stand-in for the hidden-string table: decodes nothing and returns the token of the call.
 */
public final class ChallengeUiUtils {
    public static String decode(int offset, int length, int key) {
        return token("decode", offset, length, key);
    }

    public static String decodeReason(int offset, int length, int key) {
        return token("decodeReason", offset, length, key);
    }

    public static String decodeText(int offset, int length, int key) {
        return token("decodeText", offset, length, key);
    }

    public static String decodeIds(int offset, int length, int key) {
        return token("decodeIds", offset, length, key);
    }

    public static String decodeFormat(int offset, int length, int key) {
        return token("decodeFormat", offset, length, key);
    }

    public static String decodeWithPrefix(String prefix, int offset, int length, int key) {
        return token("decodeWithPrefix", offset, length, key);
    }

    public static String token(String method, int offset, int length, int key) {
        return method + "_" + offset + "_" + length + "_" + key;
    }
}
