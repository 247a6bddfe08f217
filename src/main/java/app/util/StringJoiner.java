/*
 * Builds strings in two steps: a start call opens a StringBuilder, optionally adding a separator,
 * and join appends a number and closing text.
 */
package app.util;

public final class StringJoiner {
    public static StringBuilder startJoin(String start) {
        return new StringBuilder().append(start);
    }

    public static StringBuilder startJoinWith(String start, String separator) {
        return new StringBuilder().append(start).append(separator);
    }

    public static String join(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }
}
