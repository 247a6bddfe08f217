package internal.sdk.util.text;

/**
 * Stand-in for the hidden-string table: decodes nothing and returns the token of the call.
 */
public final class ChallengeUiUtils {
  public static String errorMessage(int offset, int length, int key) {
    return "errorMessage_" + offset + "_" + length + "_" + key;
  }

  public static String messagePart(int offset, int length, int key) {
    return "messagePart_" + offset + "_" + length + "_" + key;
  }
}
