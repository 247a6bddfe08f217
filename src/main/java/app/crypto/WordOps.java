package app.crypto;

/**
 * RC2 (RFC 2268) on 8-byte blocks of four little-endian 16-bit words, with 64 key words.
 */
public class WordOps {
    // PITABLE of RFC 2268, a permutation of the bytes based on the digits of pi
    public static final byte[] PITABLE = new byte[256];

    static {
        String hex = "d978f9c419ddb5ed28e9fd794aa0d89dc67e37832b76538e624c6488448bfba2179a59f587b34f1361456d8d09817d32bd8f40eb86b77b0bf09521225c6b4e82"
                + "54d66593ce60b21c7356c014a78cf1dc1275ca1f3bbee4d1423dd430a33cb6266fbf0eda4669075727f21d9bbc944303f811c7f690ef3ee706c3d52fc8661ed7"
                + "08e8eade8052eef784aa72ac354d6a2a961ad2715a1549744b9fd05e0418a4ecc2e0416e0f51cbcc2491af50a1f47039997c3a8523b8b47afc02365b25559731"
                + "2d5dfa98e38a92ae05df2910676cbac9d300e6cfe19ea82c6316013f58e289a90d38341bab33ffb0bb480c5fb9b1cd2ec5f3db47e5a59c770aa62068fe7fc1ad";
        for (int i = 0; i < 256; i++)
            PITABLE[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }

    // rotation amounts of the four words in a mixing round
    static final int[] SHIFTS = {1, 2, 3, 5};

    /**
     * Key expansion with the effective key length equal to the key's own (T1 = 8 * length).
     */
    public static int[] expandKey(byte[] key) {
        int t = key.length;
        int[] l = new int[128];
        for (int i = 0; i < t; i++)
            l[i] = key[i] & 0xff;
        for (int i = t; i < 128; i++)
            l[i] = PITABLE[(l[i - 1] + l[i - t]) & 0xff] & 0xff;
        // with T1 = 8 * t the mask TM is 0xff
        l[128 - t] = PITABLE[l[128 - t]] & 0xff;
        for (int i = 127 - t; i >= 0; i--)
            l[i] = PITABLE[l[i + 1] ^ l[i + t]] & 0xff;
        int[] k = new int[64];
        for (int i = 0; i < 64; i++)
            k[i] = l[2 * i] | l[2 * i + 1] << 8;
        return k;
    }

    public static int readWord(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8;
    }

    public static void writeWord(int w, byte[] b, int offset) {
        b[offset] = (byte) w;
        b[offset + 1] = (byte) (w >>> 8);
    }

    /**
     * One reverse mixing round with key words j, j-1, j-2 and j-3; returns j - 4.
     */
    public static int roundStep(int[] r, int[] k, int j) {
        for (int i = 3; i >= 0; i--) {
            int x = r[i];
            x = (x >>> SHIFTS[i] | x << (16 - SHIFTS[i])) & 0xffff;
            r[i] = (x - k[j--] - (r[(i + 3) & 3] & r[(i + 2) & 3]) - (~r[(i + 3) & 3] & r[(i + 1) & 3])) & 0xffff;
        }
        return j;
    }

    // reverse mashing round
    public static void addRoundKey(int[] r, int[] k) {
        for (int i = 3; i >= 0; i--)
            r[i] = (r[i] - k[r[(i + 3) & 3] & 63]) & 0xffff;
    }

    // forward RC2 in place: 5 mixing rounds, mash, 6 mixing, mash, 5 mixing
    public static void processDirect(byte[] block, int[] k) {
        int[] r = new int[4];
        for (int i = 0; i < 4; i++)
            r[i] = readWord(block, 2 * i);
        int j = 0;
        for (int round = 0; round < 16; round++) {
            for (int i = 0; i < 4; i++) {
                int x = (r[i] + k[j++] + (r[(i + 3) & 3] & r[(i + 2) & 3]) + (~r[(i + 3) & 3] & r[(i + 1) & 3])) & 0xffff;
                r[i] = (x << SHIFTS[i] | x >>> (16 - SHIFTS[i])) & 0xffff;
            }
            if (round == 4 || round == 10)
                for (int i = 0; i < 4; i++)
                    r[i] = (r[i] + k[r[(i + 3) & 3] & 63]) & 0xffff;
        }
        for (int i = 0; i < 4; i++)
            writeWord(r[i], block, 2 * i);
    }
}
