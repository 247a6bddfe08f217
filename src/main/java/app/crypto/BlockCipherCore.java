package app.crypto;

/**
 * DES (FIPS 46-3) as triple DES, encrypt-decrypt-encrypt, over schedules from KeyLoader.
 */
public class BlockCipherCore {
    // bit positions count from 1 at the most significant bit
    public static final byte[] IP = new byte[64];
    public static final byte[] FP = new byte[64];
    public static final byte[] E = new byte[48];
    public static final byte[] P = {16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
            2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25};
    // S1 to S8, each four rows of 16 entries
    public static final String[] S = {
        "e4d12fb83a6c59070f74e2d1a6cb953841e8d62bfc973a50fc8249175b3ea06d",
        "f18e6b34972dc05a3d47f28ec01a69b50e7ba4d158c6932fd8a13f42b67c05e9",
        "a09e63f51dc7b428d709346a285ecbf1d6498f30b12c5ae71ad069874fe3b52c",
        "7de3069a1285bc4fd8b56f03472c1ae9a690cb7df13e52843f06a1d8945bc72e",
        "2c417ab6853fd0e9eb2c47d150fa3986421bad78f9c5630eb8c71e2d6f09a453",
        "c1af92680d34e75baf427c9561de0b389ef528c3704a1db6432c95fabe17608d",
        "4b2ef08d3c975a61d0b7491ae35c2f8614bdc37eaf6805926bd814a7950fe23c",
        "d2846fb1a93e50c71fd8a374c56b0e927b419ce206adf35821e74a8dfc90356b",
    };

    static {
        for (int i = 0; i < 64; i++)
            IP[i] = (byte) ((i < 32 ? 58 + 2 * (i / 8) : 57 + 2 * (i / 8 - 4)) - 8 * (i % 8));
        for (int i = 0; i < 64; i++)
            FP[IP[i] - 1] = (byte) (i + 1);
        for (int i = 0; i < 48; i++)
            E[i] = (byte) ((4 * (i / 6) + i % 6 + 31) % 32 + 1);
    }

    public static long permute(long in, int inBits, byte[] table) {
        long out = 0;
        for (byte t : table)
            out = out << 1 | (in >>> (inBits - t)) & 1;
        return out;
    }

    /**
     * Encrypts with schedule a, decrypts with b and encrypts with c, in place on an 8-byte block.
     */
    public static void process(byte[] block, int[] a, int[] b, int[] c) {
        long x = 0;
        for (int i = 0; i < 8; i++)
            x = x << 8 | (block[i] & 0xff);
        x = permute(x, 64, IP);
        x = rounds(rounds(rounds(x, a, false), b, true), c, false);
        x = permute(x, 64, FP);
        for (int i = 0; i < 8; i++)
            block[i] = (byte) (x >>> (56 - 8 * i));
    }

    // the 16 rounds, with the halves swapped at the end; reverse walks the schedule backwards
    static long rounds(long x, int[] ks, boolean reverse) {
        long l = x >>> 32, r = x & 0xffffffffL;
        for (int i = 0; i < 16; i++) {
            int round = reverse ? 15 - i : i;
            long k = (ks[2 * round] & 0xffffffL) << 24 | (ks[2 * round + 1] & 0xffffffL);
            long t = l ^ f(r, k);
            l = r;
            r = t;
        }
        return r << 32 | l;
    }

    static long f(long r, long k) {
        long x = permute(r, 32, E) ^ k;
        long out = 0;
        for (int i = 0; i < 8; i++) {
            int six = (int) (x >>> (42 - 6 * i)) & 0x3f;
            int index = 16 * ((six >>> 4 & 2) | (six & 1)) + (six >>> 1 & 0xf);
            out = out << 4 | Character.digit(S[i].charAt(index), 16);
        }
        return permute(out, 32, P);
    }
}
