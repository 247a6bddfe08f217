/*
 * Counts null and the zero-length string as empty; whitespace counts as content.
 */
package app.crypto;

/**
 * Checks on texts.
 */
public class TextChecks {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
