/*
 * Converts text to bytes and back with one byte per character, so a round trip keeps text whose
 * characters are all at or below U+00FF.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Conversions between text and bytes, one byte per character (ISO-8859-1).
 */
public class StringUtil {

    public static byte[] getBytes(String text) {
        // Characters above U+00FF are replaced, not rejected.
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static byte[] toBytes(String text) {
        return getBytes(text);
    }

    public static byte[] slice(byte[] bytes, int offset, int length) {
        // offset + length is the exclusive end; an end past the array pads with zeros, while a
        // reversed range throws.
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
