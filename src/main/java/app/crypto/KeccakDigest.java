package app.crypto;

/**
 * Keccak sponge (FIPS 202) with a rate of rate bytes and a bitLength-bit output; subclasses set
 * both and then call reset. The input is XORed into the state as it comes, so no block buffer
 * is kept.
 */
public abstract class KeccakDigest extends Digest {
    public static final long[] roundConstants = {
        0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
        0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
        0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
        0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
        0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
        0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L};
    // Rotation of each lane on the pi path, and the lane each step moves to.
    public static final int[] rotations = {1, 3, 6, 10, 15, 21, 28, 36, 45, 55, 2, 14, 27, 41,
        56, 8, 25, 43, 62, 18, 39, 61, 20, 44};
    public static final int[] piLanes = {10, 7, 11, 17, 18, 3, 5, 16, 8, 21, 24, 4, 15, 23, 19,
        13, 12, 2, 20, 14, 22, 9, 6, 1};

    public int rate;
    public long[] lanes = new long[25];
    // Byte position of the next input byte within the rate.
    public int position;

    @Override
    public void reset() {
        for (int i = 0; i < 25; i++) {
            lanes[i] = 0;
        }
        position = 0;
    }

    @Override
    public void update(byte[] in, int offset, int length) {
        for (int i = 0; i < length; i++) {
            absorb(in[offset + i]);
            if (position == rate) {
                permute();
                position = 0;
            }
        }
    }

    public final void absorb(int b) {
        lanes[position >>> 3] ^= (long) (b & 0xff) << ((position & 7) << 3);
        position++;
    }

    /**
     * Pads with the SHA-3 domain bits 0x06 and the final 0x80, then squeezes one block, which
     * holds the whole output since it is shorter than the rate.
     */
    @Override
    public byte[] digest() {
        absorb(0x06);
        position = rate - 1;
        absorb(0x80);
        permute();
        position = 0;
        output = new byte[bitLength / 8];
        for (int i = 0; i < output.length; i++) {
            output[i] = (byte) (lanes[i >>> 3] >>> ((i & 7) << 3));
        }
        return output;
    }

    public void copyStateTo(KeccakDigest target) {
        System.arraycopy(lanes, 0, target.lanes, 0, 25);
        target.position = position;
    }

    // Keccak-f[1600]: 24 rounds of theta, rho and pi, chi, iota.
    public final void permute() {
        long[] a = lanes;
        long[] c = new long[5];
        for (int round = 0; round < 24; round++) {
            for (int x = 0; x < 5; x++) {
                c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
            }
            for (int x = 0; x < 5; x++) {
                long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
                for (int y = 0; y < 25; y += 5) {
                    a[y + x] ^= d;
                }
            }
            long t = a[1];
            for (int i = 0; i < 24; i++) {
                int j = piLanes[i];
                long next = a[j];
                a[j] = Long.rotateLeft(t, rotations[i]);
                t = next;
            }
            for (int y = 0; y < 25; y += 5) {
                for (int x = 0; x < 5; x++) {
                    c[x] = a[y + x];
                }
                for (int x = 0; x < 5; x++) {
                    a[y + x] = c[x] ^ (~c[(x + 1) % 5] & c[(x + 2) % 5]);
                }
            }
            a[0] ^= roundConstants[round];
        }
    }
}
