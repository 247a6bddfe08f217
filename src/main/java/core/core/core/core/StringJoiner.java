package core.core.core.core;

/**
 * Arithmetic helper of the MD5 rounds.
 */
public class StringJoiner {

    /**
     * Returns f + x + t + a, wrapping at 32 bits: MD5's a + F(b,c,d) + X[k] + T[i].
     */
    public static int round(int f, int x, int t, int a) {
        return f + x + t + a;
    }
}
