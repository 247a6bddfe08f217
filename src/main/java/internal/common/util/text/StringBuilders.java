/*
 * Starts a StringBuilder whose content begins with the given start text.
 */
package internal.common.util.text;

public final class StringBuilders {
  public static StringBuilder newBuilder(String start) {
    return new StringBuilder(start);
  }
}
