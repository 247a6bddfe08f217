package lib.crypto.common.util;

import app.crypto.Buffer;
import java.security.SecureRandom;

/**
 * Random fill for the crypto classes, and the hidden-string helper of this package.
 */
public class ChallengeUiUtils {
    public static final SecureRandom random = new SecureRandom();

    /**
     * Sets b to n random bytes.
     */
    public static void fill(Buffer b, int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        b.set(bytes);
    }

    /**
     * Token method, a stand-in for the hidden-string helper: decodes nothing and returns
     * decode_<offset>_<length>_<key>.
     */
    public static String decode(String encoded, int offset, int length, int key) {
        return "decode_" + offset + "_" + length + "_" + key;
    }
}
