package internal.text.encoded.strings;

/**
 * Stand-in for the hidden-string table: decodes nothing and returns the token of the call.
 */
public final class ChallengeUiUtils {
  public static String lookup(int offset, int length, int key) {
    return "lookup_" + offset + "_" + length + "_" + key;
  }
}
