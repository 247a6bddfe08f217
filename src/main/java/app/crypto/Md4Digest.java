/*
 * Computes a 16-byte MD4 digest incrementally. update copies input into a 64-byte block buffer and
 * runs processBlock each time it fills; digest pads the last block, appends the bit count and
 * emits the four state words. buffer, bufferPos, byteCount and state are shared by these methods,
 * so calls run as update any number of times and then digest, and reset must come before hashing
 * another message because digest zeroes state.
 */
package app.crypto;

import lib.core.common.util.StringJoiner;

public class Md4Digest extends Digest {
    /**
     * Four chaining words, set by reset and added to after every block.
     */
    public int[] state = new int[4];
    public byte[] buffer = new byte[64];
    public int[] words = new int[16];
    /**
     * Bytes waiting in buffer; below 64 between calls because processBlock sets it back to 0.
     */
    public int bufferPos = 0;
    /**
     * Total bytes passed to update; digest converts it to bits in place.
     */
    public long byteCount = 0;

    public Md4Digest() {
        // bitLength is inherited; 128 matches the 16-byte output.
        bitLength = 128;
        reset();
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        // Splits input at block boundaries, e.g. 100 bytes into an empty buffer process one
        // 64-byte block and leave 36 waiting; length 0 does nothing.
        while (length > 0) {
            int chunk = Math.min(length, 64 - bufferPos);
            System.arraycopy(input, offset, this.buffer, this.bufferPos, chunk);
            length -= chunk;
            offset += chunk;
            byteCount += chunk;

            bufferPos += chunk;
            if (bufferPos == 64) {
                processBlock();
            }
        }
    }

    // MD4 compression of the 64-byte block in buffer into state.
    public final void processBlock() {
        int i;
        int bufferIndex;
        int a = this.state[0];
        int b = this.state[1];
        int c = this.state[2];
        int d = this.state[3];
        for (i = 0; i < 16; i++) {
            // Words are built little-endian from four bytes. The masks undo sign extension: byte
            // 0x80 is -128, shifted left 8 it is 0xFFFF8000, and & 65280 keeps only 0x8000;
            // ~16777215 keeps bits 24-31 for the top byte.
            bufferIndex = i * 4;
            this.words[i] = (this.buffer[bufferIndex] << 0) & 255;
            int[] iArr = this.words;
            bufferIndex++;
            iArr[i] = iArr[i] | ((this.buffer[bufferIndex] << 8) & 65280);
            iArr = this.words;
            bufferIndex++;
            iArr[i] = iArr[i] | ((this.buffer[bufferIndex] << 16) & 16711680);
            iArr = this.words;
            bufferIndex++;
            iArr[i] = (this.buffer[bufferIndex] << 24) & ~16777215 | iArr[i];
        }
        int[] x = this.words;
        // Each step computes t and rotates it left: int addition wraps modulo 2^32 and >>> fills
        // with zeros, so t << 3 | t >>> 29 is a 3-bit rotation.
        int t;
        // round 1
        t = (b & c | ~b & d) + x[0] + a;
        a = t << 3 | t >>> 29;
        t = (a & b | ~a & c) + x[1] + d;
        d = t << 7 | t >>> 25;
        t = (d & a | ~d & b) + x[2] + c;
        c = t << 11 | t >>> 21;
        t = (c & d | ~c & a) + x[3] + b;
        b = t << 19 | t >>> 13;
        t = (b & c | ~b & d) + x[4] + a;
        a = t << 3 | t >>> 29;
        t = (a & b | ~a & c) + x[5] + d;
        d = t << 7 | t >>> 25;
        t = (d & a | ~d & b) + x[6] + c;
        c = t << 11 | t >>> 21;
        t = (c & d | ~c & a) + x[7] + b;
        b = t << 19 | t >>> 13;
        t = (b & c | ~b & d) + x[8] + a;
        a = t << 3 | t >>> 29;
        t = (a & b | ~a & c) + x[9] + d;
        d = t << 7 | t >>> 25;
        t = (d & a | ~d & b) + x[10] + c;
        c = t << 11 | t >>> 21;
        t = (c & d | ~c & a) + x[11] + b;
        b = t << 19 | t >>> 13;
        t = (b & c | ~b & d) + x[12] + a;
        a = t << 3 | t >>> 29;
        t = (a & b | ~a & c) + x[13] + d;
        d = t << 7 | t >>> 25;
        t = (d & a | ~d & b) + x[14] + c;
        c = t << 11 | t >>> 21;
        t = (c & d | ~c & a) + x[15] + b;
        b = t << 19 | t >>> 13;
        // round 2
        t = StringJoiner.sum(b & c | b & d | c & d, x[0], 1518500249, a);
        // Round 2 takes the bitwise majority of three registers, reads x by columns (0, 4, 8, 12,
        // then 1, 5, ...), passes constant 1518500249 to StringJoiner.sum and rotates by 3, 5, 9
        // and 13.
        a = t << 3 | t >>> 29;
        t = StringJoiner.sum(a & c | a & b | b & c, x[4], 1518500249, d);
        d = t << 5 | t >>> 27;
        t = StringJoiner.sum(a & b | d & b | d & a, x[8], 1518500249, c);
        c = t << 9 | t >>> 23;
        t = StringJoiner.sum(d & a | c & a | c & d, x[12], 1518500249, b);
        b = t << 13 | t >>> 19;
        t = StringJoiner.sum(c & d | b & d | b & c, x[1], 1518500249, a);
        a = t << 3 | t >>> 29;
        t = StringJoiner.sum(b & c | a & c | a & b, x[5], 1518500249, d);
        d = t << 5 | t >>> 27;
        t = StringJoiner.sum(a & b | d & b | d & a, x[9], 1518500249, c);
        c = t << 9 | t >>> 23;
        t = StringJoiner.sum(d & a | c & a | c & d, x[13], 1518500249, b);
        b = t << 13 | t >>> 19;
        t = StringJoiner.sum(c & d | b & d | b & c, x[2], 1518500249, a);
        a = t << 3 | t >>> 29;
        t = StringJoiner.sum(b & c | a & c | a & b, x[6], 1518500249, d);
        d = t << 5 | t >>> 27;
        t = StringJoiner.sum(a & b | d & b | d & a, x[10], 1518500249, c);
        c = t << 9 | t >>> 23;
        t = StringJoiner.sum(d & a | c & a | c & d, x[14], 1518500249, b);
        b = t << 13 | t >>> 19;
        t = StringJoiner.sum(c & d | b & d | b & c, x[3], 1518500249, a);
        a = t << 3 | t >>> 29;
        t = StringJoiner.sum(b & c | a & c | a & b, x[7], 1518500249, d);
        d = t << 5 | t >>> 27;
        t = StringJoiner.sum(a & b | d & b | d & a, x[11], 1518500249, c);
        c = t << 9 | t >>> 23;
        t = StringJoiner.sum(c & d | c & a | d & a, x[15], 1518500249, b);
        b = t << 13 | t >>> 19;
        // round 3
        t = StringJoiner.sum(b ^ c ^ d, x[0], 1859775393, a);
        // Round 3 XORs three registers, reads x as 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11,
        // 7, 15 with constant 1859775393 and rotates by 3, 9, 11 and 15.
        a = t << 3 | t >>> 29;
        t = StringJoiner.sum(a ^ b ^ c, x[8], 1859775393, d);
        d = t << 9 | t >>> 23;
        t = StringJoiner.sum(d ^ a ^ b, x[4], 1859775393, c);
        c = t << 11 | t >>> 21;
        t = StringJoiner.sum(c ^ d ^ a, x[12], 1859775393, b);
        b = t << 15 | t >>> 17;
        t = StringJoiner.sum(b ^ c ^ d, x[2], 1859775393, a);
        a = t << 3 | t >>> 29;
        t = StringJoiner.sum(a ^ b ^ c, x[10], 1859775393, d);
        d = t << 9 | t >>> 23;
        t = StringJoiner.sum(d ^ a ^ b, x[6], 1859775393, c);
        c = t << 11 | t >>> 21;
        t = StringJoiner.sum(c ^ d ^ a, x[14], 1859775393, b);
        b = t << 15 | t >>> 17;
        t = StringJoiner.sum(b ^ c ^ d, x[1], 1859775393, a);
        a = t << 3 | t >>> 29;
        t = StringJoiner.sum(a ^ b ^ c, x[9], 1859775393, d);
        d = t << 9 | t >>> 23;
        t = StringJoiner.sum(d ^ a ^ b, x[5], 1859775393, c);
        c = t << 11 | t >>> 21;
        t = StringJoiner.sum(c ^ d ^ a, x[13], 1859775393, b);
        b = t << 15 | t >>> 17;
        t = StringJoiner.sum(b ^ c ^ d, x[3], 1859775393, a);
        a = t << 3 | t >>> 29;
        t = StringJoiner.sum(a ^ b ^ c, x[11], 1859775393, d);
        d = t << 9 | t >>> 23;
        t = StringJoiner.sum(d ^ a ^ b, x[7], 1859775393, c);
        c = t << 11 | t >>> 21;
        t = StringJoiner.sum(c ^ d ^ a, x[15], 1859775393, b);
        b = t << 15 | t >>> 17;
        // The block result is added to the previous chaining values, and bufferPos is cleared so
        // the buffer can be refilled.
        this.state[0] = this.state[0] + a;
        this.state[1] = this.state[1] + b;
        this.state[2] = this.state[2] + c;
        this.state[3] = this.state[3] + d;
        this.bufferPos = 0;
    }

    @Override
    public void reset() {
        this.bufferPos = 0;
        this.byteCount = 0;
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
    }

    @Override
    public byte[] digest() {
        // Appends the 0x80 pad byte. If fewer than 8 bytes then remain, the block is zero-filled
        // and processed and padding continues in a fresh block: 55 data bytes fit in one block, 56
        // push bufferPos to 57 and need two.
        byte[] bArr = this.buffer;
        int i = this.bufferPos;
        this.bufferPos = i + 1;
        bArr[i] = Byte.MIN_VALUE;
        if (this.bufferPos > 56) {
            while (this.bufferPos < 64) {
                this.buffer[this.bufferPos] = 0;
                this.bufferPos++;
            }
            processBlock();
        }
        while (this.bufferPos < 56) {
            this.buffer[this.bufferPos] = 0;
            this.bufferPos++;
        }
        // byteCount becomes a bit count; the loop runs twice, writing it little-endian at 56..63,
        // low 32 bits first, e.g. 3 bytes give 24, so byte 56 is 0x18 and the rest 0.
        this.byteCount *= 8;
        while (this.bufferPos < 64) {
            long v = this.byteCount;
            bArr = this.buffer;
            i = this.bufferPos;
            this.bufferPos = i + 1;
            bArr[i] = (byte) (255 & v);
            i = this.bufferPos;
            this.bufferPos = i + 1;
            bArr[i] = (byte) (v >>> 8);
            i = this.bufferPos;
            this.bufferPos = i + 1;
            bArr[i] = (byte) (v >>> 16);
            i = this.bufferPos;
            this.bufferPos = i + 1;
            bArr[i] = (byte) (v >>> 24);
            this.byteCount = v >>> 32;
        }
        processBlock();
        // Output is the four state words little-endian; each word is zeroed once copied, so a
        // second digest without reset gives a different result.
        this.output = new byte[16];
        int oi = 0;
        for (int i2 = 0; i2 < 4; i2++) {
            int oi2 = oi + 1;
            this.output[oi] = (byte) (this.state[i2] & 255);
            oi = oi2 + 1;
            this.output[oi2] = (byte) (this.state[i2] >>> 8);
            oi2 = oi + 1;
            this.output[oi] = (byte) (this.state[i2] >>> 16);
            oi = oi2 + 1;
            this.output[oi2] = (byte) (this.state[i2] >>> 24);
            this.state[i2] = 0;
        }
        return this.output;
    }
}
