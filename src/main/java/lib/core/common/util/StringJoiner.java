package lib.core.common.util;

/**
 * Arithmetic helper of the MD4 rounds.
 */
public class StringJoiner {

    /**
     * Returns the sum of the four values, wrapping at 32 bits.
     */
    public static int sum(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
