package app.crypto;

import java.math.BigInteger;

/**
 * Blowfish: the start tables, the key schedule and the block function on 8-byte blocks.
 */
public class BlowfishKeys {
    // the first 1042 words of the fraction of pi, which fill P (18) and S0 to S3 (4 x 256)
    public static final int[] PI_WORDS = new int[18 + 4 * 256];

    static {
        // pi = 16 atan(1/5) - 4 atan(1/239) (Machin), in fixed point with 64 spare bits
        int bits = 32 * PI_WORDS.length + 64;
        BigInteger pi = atanInverse(5, bits).shiftLeft(4).subtract(atanInverse(239, bits).shiftLeft(2));
        BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits));
        for (int i = 0; i < PI_WORDS.length; i++)
            PI_WORDS[i] = fraction.shiftRight(bits - 32 * (i + 1)).intValue();
    }

    // atan(1/x) * 2^bits
    static BigInteger atanInverse(int x, int bits) {
        BigInteger power = BigInteger.ONE.shiftLeft(bits).divide(BigInteger.valueOf(x));
        BigInteger sum = power;
        BigInteger square = BigInteger.valueOf(x * x);
        for (int k = 1; power.signum() != 0; k++) {
            power = power.divide(square);
            BigInteger term = power.divide(BigInteger.valueOf(2 * k + 1));
            sum = k % 2 == 0 ? sum.add(term) : sum.subtract(term);
        }
        return sum;
    }

    public static void loadDefaults(int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        System.arraycopy(PI_WORDS, 0, p, 0, 18);
        System.arraycopy(PI_WORDS, 18, s0, 0, 256);
        System.arraycopy(PI_WORDS, 274, s1, 0, 256);
        System.arraycopy(PI_WORDS, 530, s2, 0, 256);
        System.arraycopy(PI_WORDS, 786, s3, 0, 256);
    }

    /**
     * The standard key schedule over tables loaded by loadDefaults. salt is not used: the only
     * caller passes null.
     */
    public static void expandKey(byte[] key, byte[] salt, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        for (int i = 0, k = 0; i < 18; i++) {
            int w = 0;
            for (int j = 0; j < 4; j++, k++)
                w = w << 8 | (key[k % key.length] & 0xff);
            p[i] ^= w;
        }
        int[] lr = new int[2];
        for (int[] table : new int[][] {p, s0, s1, s2, s3}) {
            for (int i = 0; i < table.length; i += 2) {
                encrypt(lr, p, s0, s1, s2, s3);
                table[i] = lr[0];
                table[i + 1] = lr[1];
            }
        }
    }

    // in place, big-endian halves
    public static void encryptBlock(byte[] block, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        int[] lr = new int[2];
        for (int i = 0; i < 8; i++)
            lr[i / 4] = lr[i / 4] << 8 | (block[i] & 0xff);
        encrypt(lr, p, s0, s1, s2, s3);
        for (int i = 0; i < 8; i++)
            block[i] = (byte) (lr[i / 4] >>> (24 - 8 * (i % 4)));
    }

    static void encrypt(int[] lr, int[] p, int[] s0, int[] s1, int[] s2, int[] s3) {
        int l = lr[0], r = lr[1];
        for (int i = 0; i < 16; i++) {
            l ^= p[i];
            r ^= ((s0[l >>> 24] + s1[(l >>> 16) & 0xff]) ^ s2[(l >>> 8) & 0xff]) + s3[l & 0xff];
            int t = l;
            l = r;
            r = t;
        }
        lr[0] = r ^ p[17];
        lr[1] = l ^ p[16];
    }
}
