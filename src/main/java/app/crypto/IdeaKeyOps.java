package app.crypto;

/**
 * IDEA: the key schedule, the multiplicative inverse and the block function on 8-byte blocks.
 */
public class IdeaKeyOps {

    // the 52 encryption subkeys of a 16-byte key: its 128 bits, rotated left by 25 bits for each next 8
    public static void expandKey(byte[] key, short[] subkeys) {
        for (int i = 0; i < 8; i++)
            subkeys[i] = (short) ((key[2 * i] & 0xff) << 8 | (key[2 * i + 1] & 0xff));
        for (int i = 8; i < 52; i++) {
            int a = (i & 7) < 7 ? i - 7 : i - 15;
            int b = (i & 7) < 6 ? i - 6 : i - 14;
            subkeys[i] = (short) ((subkeys[a] & 0xffff) << 9 | (subkeys[b] & 0xffff) >>> 7);
        }
    }

    // product modulo 65537, where 0 stands for 65536
    static int mul(int a, int b) {
        long x = (a == 0 ? 0x10000 : a) * (long) (b == 0 ? 0x10000 : b) % 0x10001;
        return (int) x & 0xffff;
    }

    public static short mulInverse(short value) {
        int x = value & 0xffff;
        if (x <= 1)
            return value;
        // x^(65537 - 2) modulo the prime 65537
        int result = 1;
        for (int e = 0xffff; e > 0; e >>= 1, x = mul(x, x))
            if ((e & 1) != 0)
                result = mul(result, x);
        return (short) result;
    }

    // in place, with encryption subkeys or the inverted ones IdeaDecryptor builds
    public static void crypt(byte[] block, short[] subkeys) {
        int[] x = new int[4];
        for (int i = 0; i < 4; i++)
            x[i] = (block[2 * i] & 0xff) << 8 | (block[2 * i + 1] & 0xff);
        int k = 0;
        for (int round = 0; round < 8; round++) {
            x[0] = mul(x[0], subkeys[k++] & 0xffff);
            x[1] = (x[1] + subkeys[k++]) & 0xffff;
            x[2] = (x[2] + subkeys[k++]) & 0xffff;
            x[3] = mul(x[3], subkeys[k++] & 0xffff);
            int t0 = mul(x[0] ^ x[2], subkeys[k++] & 0xffff);
            int t1 = mul((x[1] ^ x[3]) + t0 & 0xffff, subkeys[k++] & 0xffff);
            t0 = (t0 + t1) & 0xffff;
            x[0] ^= t1;
            x[3] ^= t0;
            int t = x[1] ^ t0;
            x[1] = x[2] ^ t1;
            x[2] = t;
        }
        int[] y = {mul(x[0], subkeys[48] & 0xffff), (x[2] + subkeys[49]) & 0xffff,
                (x[1] + subkeys[50]) & 0xffff, mul(x[3], subkeys[51] & 0xffff)};
        for (int i = 0; i < 4; i++) {
            block[2 * i] = (byte) (y[i] >>> 8);
            block[2 * i + 1] = (byte) y[i];
        }
    }
}
