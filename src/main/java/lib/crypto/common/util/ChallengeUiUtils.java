package lib.crypto.common.util;

import app.crypto.Buffer;
import app.crypto.RandomBytes;

/**
 * Random fill for the crypto classes, and the hidden-string helper of this package.
 */
public class ChallengeUiUtils {
    /**
     * Sets b to n random bytes.
     */
    public static void fill(Buffer b, int n) {
        b.set(RandomBytes.generate(n));
    }

    /**
     * Token method, a stand-in for the hidden-string helper: decodes nothing and returns
     * decode_<offset>_<length>_<key>.
     */
    public static String decode(String encoded, int offset, int length, int key) {
        return "decode_" + offset + "_" + length + "_" + key;
    }
}
