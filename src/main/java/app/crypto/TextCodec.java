package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Turns a property's text into the bytes to send (UTF-8); null stays null.
 */
public class TextCodec {

    public static byte[] decode(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
