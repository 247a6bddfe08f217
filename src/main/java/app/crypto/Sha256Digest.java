/*
 * Computes a streaming hash of bitLength bits. update copies input into a 64-byte buffer,
 * compresses each full buffer with processBlock and counts bits in two ints. digest pads the tail,
 * appends that count and writes hashState out big-endian. Public state lets copyStateTo and clone
 * duplicate a running hash, and after digest, reset is needed before hashing new data.
 */
package app.crypto;

import app.ui.challenge.util.ChallengeUiUtils;

public class Sha256Digest extends Digest {
    public static final int[] roundConstants = {1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998};
    public int[] hashState = new int[8];
    public int bufferOffset = 0;
    public byte[] buffer = new byte[64];
    /**
     * Together with byteCountLow this is a 64-bit count of bits, not bytes, absorbed so far;
     * update adds 8 per byte and carries into this word when the low word wraps to zero.
     */
    public int byteCountHigh = 0;
    public int byteCountLow = 0;
    public boolean finished = false;
    /**
     * Set when the 64-bit count wraps; from then on update absorbs no more input.
     */
    public boolean lengthOverflow = false;

    public Sha256Digest() {
        bitLength = 256;
        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Sha256Digest copy = new Sha256Digest();
        copyStateTo(copy);
        return copy;
    }

    @Override
    public byte[] digest() {
        if (!finished) {
            int position = bufferOffset;
            // Offsets 56 to 63 hold the length, so if the 0x80 marker leaves fewer than 8 free
            // bytes the padding spills into an extra block; 60 buffered bytes put the marker at
            // 60, zero 61 to 63, compress, then zero 0 to 55.
            if (position > 55) {
                buffer[position++] = -128;
                bufferOffset = position;
                while (bufferOffset < 64) {
                    buffer[bufferOffset++] = 0;
                }
                processBlock();
                while (bufferOffset < 56) {
                    buffer[bufferOffset++] = 0;
                }
            } else {
                buffer[position++] = -128;
                bufferOffset = position;
                while (bufferOffset < 56) {
                    buffer[bufferOffset++] = 0;
                }
            }
            // Big-endian bit count: hashing 3 bytes gives byteCountLow 24, so buffer[63] becomes
            // 24 and the other seven bytes are 0.
            buffer[56] = (byte) (byteCountHigh >>> 24);
            buffer[57] = (byte) (byteCountHigh >>> 16);
            buffer[58] = (byte) (byteCountHigh >>> 8);
            buffer[59] = (byte) byteCountHigh;
            buffer[60] = (byte) (byteCountLow >>> 24);
            buffer[61] = (byte) (byteCountLow >>> 16);
            buffer[62] = (byte) (byteCountLow >>> 8);
            buffer[63] = (byte) byteCountLow;
            processBlock();
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
            byteCountLow = 0;
            byteCountHigh = 0;
            finished = true;
        }
        // bitLength decides how many bytes come out: 32 here, and 28 when a subclass sets 224,
        // which emits only the leading seven words.
        output = new byte[bitLength / 8];
        for (int i = 0; i < output.length; i++) {
            // i >>> 2 picks the word and (3 - (i & 3)) * 8 the shift, so byte 0 is the top byte of
            // hashState[0] and byte 5 is bits 16 to 23 of hashState[1].
            output[i] = (byte) (hashState[i >>> 2] >>> ((3 - (i & 3)) << 3));
        }
        return output;
    }

    /**
     * Copies every mutable field into an existing target, assuming its arrays have the same
     * lengths of 8 and 64; bitLength is not copied, so clone relies on the target's constructor to
     * set it.
     */
    public void copyStateTo(Sha256Digest target) {
        for (int i = 0; i < hashState.length; i++) {
            target.hashState[i] = hashState[i];
        }
        target.bufferOffset = bufferOffset;
        for (int i = 0; i < buffer.length; i++) {
            target.buffer[i] = buffer[i];
        }
        target.byteCountHigh = byteCountHigh;
        target.byteCountLow = byteCountLow;
        target.finished = finished;
        target.lengthOverflow = lengthOverflow;
    }

    @Override
    public void reset() {
        byteCountHigh = 0;
        byteCountLow = 0;
        bufferOffset = 0;
        hashState[0] = 1779033703;
        hashState[1] = -1150833019;
        hashState[2] = 1013904242;
        hashState[3] = -1521486534;
        hashState[4] = 1359893119;
        hashState[5] = -1694144372;
        hashState[6] = 528734635;
        hashState[7] = 1541459225;
        finished = false;
        lengthOverflow = false;
    }

    public final void processBlock() {
        int[] w = new int[64];
        int t = 0;
        while (t < 16) {
            // Bytes are signed, so each shifted byte is masked to its own 8 bits; without the
            // masks a byte such as -1 would sign-extend and set the higher bits of the word.
            w[t] = (buffer[t * 4] << 24) & 0xff000000;
            w[t] |= (buffer[t * 4 + 1] << 16) & 0x00ff0000;
            w[t] |= (buffer[t * 4 + 2] << 8) & 0x0000ff00;
            w[t] |= (buffer[t * 4 + 3]) & 0x000000ff;
            t++;
        }
        while (t < 64) {
            int s0 = rotateRight(w[t - 15], 7) ^ rotateRight(w[t - 15], 18) ^ (w[t - 15] >>> 3);
            int s1 = rotateRight(w[t - 2], 17) ^ rotateRight(w[t - 2], 19) ^ (w[t - 2] >>> 10);
            w[t] = w[t - 16] + s0 + w[t - 7] + s1;
            t++;
        }
        int a = hashState[0];
        int b = hashState[1];
        int c = hashState[2];
        int d = hashState[3];
        int e = hashState[4];
        int f = hashState[5];
        int g = hashState[6];
        int h = hashState[7];
        for (int i = 0; i < 64; i++) {
            int sum0 = rotateRight(a, 2) ^ rotateRight(a, 13) ^ rotateRight(a, 22);
            int maj = (a & b) ^ (a & c) ^ (b & c);
            int temp2 = sum0 + maj;

            int sum1 = rotateRight(e, 6) ^ rotateRight(e, 11) ^ rotateRight(e, 25);
            int ch = (e & f) ^ (~e & g);
            int temp1 = h + sum1 + ch + roundConstants[i] + w[i];

            h = g;
            g = f;
            f = e;
            e = d + temp1;
            d = c;
            c = b;
            b = a;
            a = temp1 + temp2;
        }
        // Adding with int overflow works modulo 2^32 and chains this block onto the earlier ones.
        hashState[0] += a;
        hashState[1] += b;
        hashState[2] += c;
        hashState[3] += d;
        hashState[4] += e;
        hashState[5] += f;
        hashState[6] += g;
        hashState[7] += h;
        bufferOffset = 0;
    }

    public final int rotateRight(int x, int y) {
        return ((x << (32 - y)) | (x >>> y));
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        if (in == null) throw new NullArgumentException(ChallengeUiUtils.decode("*.8,", 0, 4, 74));
        // Absorbs one byte at a time and compresses as soon as the buffer holds 64 bytes, so
        // bufferOffset stays below 64 between calls.
        while (len > 0 && !lengthOverflow) {
            len--;
            buffer[bufferOffset++] = in[inOff++];
            if (bufferOffset == 64) {
                processBlock();
            }
            byteCountLow += 8;
            // byteCountLow wraps to zero after 2^29 bytes, which carries one into byteCountHigh.
            if (byteCountLow == 0) {
                byteCountHigh++;
                if (byteCountHigh == 0) {
                    lengthOverflow = true;
                }
            }
        }
    }
}
