/*
 * Returns a new StringBuilder that already holds the given text.
 */
package compat.lang.support.util;

public class StringBuilders {

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
