package app.crypto;

import java.security.SecureRandom;

/**
 * Random bytes from the platform's secure source.
 */
public class RandomBytes {
    public static final SecureRandom random = new SecureRandom();

    public static byte[] generate(int length) {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }
}
