/*
 * Computes a 128-bit MD5 digest over data fed in through any number of update calls. update adds
 * the byte count, as a bit count, to the two-word count and gathers input in a 64-byte buffer.
 * Each full 64-byte block goes through transform, which folds it into the four-word state. digest
 * pads the message, appends the bit count and returns the state as 16 little-endian bytes. digest
 * does not call reset, so an instance is reused by calling reset first.
 */
package app.crypto;

import core.core.core.core.StringJoiner;
import core.crypto.core.core.ChallengeUiUtils;

/**
 * Computes an MD5 digest, as defined by RFC #1321.
 */
public class Md5Digest extends Digest {
    /* Internal state of MessageDigest */
    public int state[] = new int[4];
    /* Number of bits represented in the internal state block */
    public int count[] = new int[2];
    /* Buffered data not yet transfered to internal state block */
    public byte buffer[] = new byte[64];

    /**
     * The constructor calls reset, so the state holds the initial constants and the count is zero
     * before the first update.
     */
    public Md5Digest () {
        super();

        bitLength = 128;

        /* Reset digest state at construction time */
        reset();
    }

    /**
     * Builds a fresh instance and copies state, count and buffer into its own arrays, so the clone
     * and this object can be fed further data independently.
     */
    @Override
    public Object clone () throws CloneNotSupportedException {
        Md5Digest md5Digest = new Md5Digest();

        /* Copy digest state */
        for (int i = 0; i < state.length; i++)
            md5Digest.state[i] = state[i];
        for (int i = 0; i < count.length; i++)
            md5Digest.count[i] = count[i];
        for (int i = 0; i < buffer.length; i++)
            md5Digest.buffer[i] = buffer[i];

        return (md5Digest);
    }

    /**
     * Data is taken in two ways: whole 64-byte blocks go straight to transform, and the rest waits
     * in buffer until a later call fills it.
     */
    @Override
    public void update (byte data[], int offset, int length) {
        // While EmptyBytes.available is false, this throws code 702 before count or buffer is
        // touched; digest makes the same check.
        if (!EmptyBytes.available)
            throw new CodecException(702,
                                     ChallengeUiUtils.decodeString("",0,18,123));

        /* Current position in the buffer; update the bit count */
        int bufferIndex = (count[0] >>> 3) & 0x3F;
        // count is one 64-bit bit count, low word in count[0] and high word in count[1].
        count[0] += length << 3;
        // An unsigned low word that ends up smaller than the bits just added has wrapped, so one
        // is carried into the high word. Example: 0xFFFFFFF8 plus 64 bits gives 0x38, which is
        // less than 64, so count[1] is incremented.
        if ((count[0] & 0xFFFFFFFFL) < (length << 3)) {
            count[1]++;
        }
        // length << 3 loses the top three bits of length, and length >>> 29 adds them back into
        // the high word.
        count[1] += length >>> 29;

        /* Compute how much data we can transform at once */
        int partLen = 64 - bufferIndex;

        /* Transform as many times as possible */
        int i = 0;
        // Only input that at least completes the buffered block is transformed; shorter input is
        // simply appended to buffer at bufferIndex.
        if (length >= partLen) {
            System.arraycopy(data, offset, buffer, bufferIndex, partLen);
            transform(buffer);

            // Example: with 6 bytes buffered and length 150, partLen is 58. The first block is 6
            // old bytes plus 58 new ones, and the loop handles bytes 58 to 121. It stops at i =
            // 122, so 28 bytes are left for buffer, and 156 = 2 * 64 + 28.
            for (i = partLen; i + 63 < length; i += 64) {
                byte[] tempBuffer = new byte[64];
                System.arraycopy(data, i + offset, tempBuffer, 0, 64);
                transform(tempBuffer);
            }

            // The buffer has been consumed, so the leftover bytes start at its beginning.
            bufferIndex = 0;
        }

        /* Put any data remaining in the buffer for later processing */
        System.arraycopy(data, offset + i, buffer, bufferIndex, length - i);
    }

    /**
     * Writes each int as four bytes, least significant first. Example: 0x01020304 becomes 04 03 02
     * 01, and the output is always four times the array length.
     */
    public final byte[] toBytes (int intData[]) {
        byte byteData[] = new byte[intData.length * 4];

        for (int i = 0, j = 0; i < byteData.length; j++) {
            byteData[i++] = (byte)  intData[j];
            byteData[i++] = (byte) (intData[j] >>> 8);
            byteData[i++] = (byte) (intData[j] >>> 16);
            byteData[i++] = (byte) (intData[j] >>> 24);
        }

        return (byteData);
    }

    /**
     * Restores the starting state and a zero count and clears the buffer. Nothing else
     * reinitializes the state, including digest.
     */
    @Override
    public void reset () {
        /* Reset the number of bits represented by the internal state */
        count[0] = count[1] = 0;

        /* Load magic initialization constants. These constants are mentioned
         * explicitly in RFC #1321 */
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;

        /* Resets the buffer */
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = 0;
    }

    /**
     * Finishes the message and returns 16 bytes, which are also stored in hash.
     */
    @Override
    public byte[] digest () {
        if (!EmptyBytes.available)
            throw new CodecException(702,
                                     ChallengeUiUtils.decodeString("",18,18,51));

        // The bit count is captured before padding because each update call below increases count.
        byte[] bContainer = toBytes(count);

        int index = (count[0] >>> 3) & 0x3F;
        // Padding brings the byte count to 56 mod 64, leaving exactly 8 bytes for the length.
        // Example: index 60 gives 60 bytes, reaching 120 = 64 + 56; index 56 gives a full 64.
        int padLen = (index < 56) ? (56 - index) : (120 - index);
        byte padBuffer[] = new byte[padLen];

        padBuffer[0] = (byte) 0x80;
        for (int i = 1; i < padLen; i++)
            padBuffer[i] = 0;

        update(padBuffer, 0, padLen);

        // These 8 length bytes complete the last block, so update transforms it and the buffer is
        // empty afterwards.
        update(bContainer, 0, bContainer.length);
        hash = toBytes(state);

        return (this.hash);
    }

    /**
     * Mixes one 64-byte block into state; the callers pass either this.buffer or a 64-byte copy.
     */
    public final void transform (byte buffer[]) {
        int a = state[0], b = state[1], c = state[2], d = state[3];

        /* Convert the buffer to 32-bit little-endian words */
        int x[] = new int[buffer.length / 4];
        // The masks undo Java's sign extension of bytes. Example: byte 0x80 shifted left by 8 is
        // 0xFFFF8000 as an int, and & 0xFF00 keeps only 0x8000.
        for (int i = 0, j = 0; i < x.length; i++, j += 4) {
            x[i] = (buffer[j] & 0xFF)       | ((buffer[j+1] << 8)  & 0xFF00) | 
                  ((buffer[j+2] << 16) & 0xFF0000) | ((buffer[j+3] << 24) & 0xFF000000);
        }

        /*** Round 1: [abcd k s i]: a = b + (a + f(b, c, d) + x[k] + t)"<<<s */
        a = StringJoiner.round(((b & c) | ((~b) & d)), x[0], 0xd76aa478, a); a = (a << 7 | a >>> 25) + b;
        // Each step in this round uses the selection function f on the other three words and
        // rotates by 7, 12, 17 or 22. The roles cycle a, d, c, b, and the message words are read
        // in order 0 to 15. Using >>> in the rotation keeps sign bits from leaking into the
        // result.
        d = StringJoiner.round(((a & b) | ((~a) & c)), x[1], 0xe8c7b756, d); d = (d << 12 | d >>> 20) + a;
        c = StringJoiner.round(((d & a) | ((~d) & b)), x[2], 0x242070db, c); c = (c << 17 | c >>> 15) + d;
        b = StringJoiner.round(((c & d) | ((~c) & a)), x[3], 0xc1bdceee, b); b = (b << 22 | b >>> 10) + c;
        a = StringJoiner.round(((b & c) | ((~b) & d)), x[4], 0xf57c0faf, a); a = (a << 7 | a >>> 25) + b;
        d = StringJoiner.round(((a & b) | ((~a) & c)), x[5], 0x4787c62a, d); d = (d << 12 | d >>> 20) + a;
        c = StringJoiner.round(((d & a) | ((~d) & b)), x[6], 0xa8304613, c); c = (c << 17 | c >>> 15) + d;
        b = StringJoiner.round(((c & d) | ((~c) & a)), x[7], 0xfd469501, b); b = (b << 22 | b >>> 10) + c;
        a = StringJoiner.round(((b & c) | ((~b) & d)), x[8], 0x698098d8, a); a = (a << 7 | a >>> 25) + b;
        d = StringJoiner.round(((a & b) | ((~a) & c)), x[9], 0x8b44f7af, d); d = (d << 12 | d >>> 20) + a;
        c = StringJoiner.round(((d & a) | ((~d) & b)), x[10], 0xffff5bb1, c); c = (c << 17 | c >>> 15) + d;
        b = StringJoiner.round(((c & d) | ((~c) & a)), x[11], 0x895cd7be, b); b = (b << 22 | b >>> 10) + c;
        a = StringJoiner.round(((b & c) | ((~b) & d)), x[12], 0x6b901122, a); a = (a << 7 | a >>> 25) + b;
        d = StringJoiner.round(((a & b) | ((~a) & c)), x[13], 0xfd987193, d); d = (d << 12 | d >>> 20) + a;
        c = StringJoiner.round(((d & a) | ((~d) & b)), x[14], 0xa679438e, c); c = (c << 17 | c >>> 15) + d;
        b = StringJoiner.round(((c & d) | ((~c) & a)), x[15], 0x49b40821, b); b = (b << 22 | b >>> 10) + c;

        /*** Round 2: [a, b, c, d, k, s, i] : a = b + (a + g(b, c, d) + x[k] + t)"<<<s */
        a = StringJoiner.round(((b & d) | (c & (~d))), x[1], 0xf61e2562, a); a = (a << 5 | a >>> 27) + b;
        // This round uses (b & d) | (c & ~d), rotations of 5, 9, 14 and 20, and word index (1 +
        // 5i) mod 16, which gives 1, 6, 11, 0 and so on.
        d = StringJoiner.round(((a & c) | (b & (~c))), x[6], 0xc040b340, d); d = (d << 9  | d >>> 23) + a;
        c = StringJoiner.round(((d & b) | (a & (~b))), x[11], 0x265e5a51, c); c = (c << 14 | c >>> 18) + d;
        b = StringJoiner.round(((c & a) | (d & (~a))), x[0], 0xe9b6c7aa, b); b = (b << 20 | b >>> 12) + c;
        a = StringJoiner.round(((b & d) | (c & (~d))), x[5], 0xd62f105d, a); a = (a << 5  | a >>> 27) + b;
        d = StringJoiner.round(((a & c) | (b & (~c))), x[10], 0x2441453, d); d = (d << 9  | d >>> 23) + a;
        c = StringJoiner.round(((d & b) | (a & (~b))), x[15], 0xd8a1e681, c); c = (c << 14 | c >>> 18) + d;
        b = StringJoiner.round(((c & a) | (d & (~a))), x[4], 0xe7d3fbc8, b); b = (b << 20 | b >>> 12) + c;
        a = StringJoiner.round(((b & d) | (c & (~d))), x[9], 0x21e1cde6, a); a = (a << 5  | a >>> 27) + b;
        d = StringJoiner.round(((a & c) | (b & (~c))), x[14], 0xc33707d6, d); d = (d << 9  | d >>> 23) + a;
        c = StringJoiner.round(((d & b) | (a & (~b))), x[3], 0xf4d50d87, c); c = (c << 14 | c >>> 18) + d;
        b = StringJoiner.round(((c & a) | (d & (~a))), x[8], 0x455a14ed, b); b = (b << 20 | b >>> 12) + c;
        a = StringJoiner.round(((b & d) | (c & (~d))), x[13], 0xa9e3e905, a); a = (a << 5  | a >>> 27) + b;
        d = StringJoiner.round(((a & c) | (b & (~c))), x[2], 0xfcefa3f8, d); d = (d << 9  | d >>> 23) + a;
        c = StringJoiner.round(((d & b) | (a & (~b))), x[7], 0x676f02d9, c); c = (c << 14 | c >>> 18) + d;
        b = StringJoiner.round(((c & a) | (d & (~a))), x[12], 0x8d2a4c8a, b); b = (b << 20 | b >>> 12) + c;

        /*** Round 3: [a, b, c, d, k, s, i] : a = b + (a + h(b, c, d) + x[k] + t)"<<<s */
        a = StringJoiner.round((b ^ c ^ d), x[5], 0xfffa3942, a); a = (a << 4  | a >>> 28) + b;
        // This round uses the XOR of the three words, rotations of 4, 11, 16 and 23, and word
        // index (5 + 3i) mod 16, which gives 5, 8, 11, 14 and so on.
        d = StringJoiner.round((a ^ b ^ c), x[8], 0x8771f681, d); d = (d << 11 | d >>> 21) + a;
        c = StringJoiner.round((d ^ a ^ b), x[11], 0x6d9d6122, c); c = (c << 16 | c >>> 16) + d;
        b = StringJoiner.round((c ^ d ^ a), x[14], 0xfde5380c, b); b = (b << 23 | b >>> 9)  + c;
        a = StringJoiner.round((b ^ c ^ d), x[1], 0xa4beea44, a); a = (a << 4  | a >>> 28) + b;
        d = StringJoiner.round((a ^ b ^ c), x[4], 0x4bdecfa9, d); d = (d << 11 | d >>> 21) + a;
        c = StringJoiner.round((d ^ a ^ b), x[7], 0xf6bb4b60, c); c = (c << 16 | c >>> 16) + d;
        b = StringJoiner.round((c ^ d ^ a), x[10], 0xbebfbc70, b); b = (b << 23 | b >>> 9)  + c;
        a = StringJoiner.round((b ^ c ^ d), x[13], 0x289b7ec6, a); a = (a << 4  | a >>> 28) + b;
        d = StringJoiner.round((a ^ b ^ c), x[0], 0xeaa127fa, d); d = (d << 11 | d >>> 21) + a;
        c = StringJoiner.round((d ^ a ^ b), x[3], 0xd4ef3085, c); c = (c << 16 | c >>> 16) + d;
        b = StringJoiner.round((c ^ d ^ a), x[6], 0x4881d05, b); b = (b << 23 | b >>> 9)  + c;
        a = StringJoiner.round((b ^ c ^ d), x[9], 0xd9d4d039, a); a = (a << 4  | a >>> 28) + b;
        d = StringJoiner.round((a ^ b ^ c), x[12], 0xe6db99e5, d); d = (d << 11 | d >>> 21) + a;
        c = StringJoiner.round((d ^ a ^ b), x[15], 0x1fa27cf8, c); c = (c << 16 | c >>> 16) + d;
        b = StringJoiner.round((c ^ d ^ a), x[2], 0xc4ac5665, b); b = (b << 23 | b >>> 9)  + c;

        /*** Round 4: [a, b, c, d, k, s, i] : a = b + (a + i(b, c, d) + x[k] + t)"<<<s */
        a = StringJoiner.round((c ^ (b | (~d))), x[0], 0xf4292244, a); a = (a << 6 | a >>> 26) + b;
        // This round uses c ^ (b | ~d), rotations of 6, 10, 15 and 21, and word index 7i mod 16,
        // which gives 0, 7, 14, 5 and so on.
        d = StringJoiner.round((b ^ (a | (~c))), x[7], 0x432aff97, d); d = (d << 10| d >>> 22) + a;
        c = StringJoiner.round((a ^ (d | (~b))), x[14], 0xab9423a7, c); c = (c << 15| c >>> 17) + d;
        b = StringJoiner.round((d ^ (c | (~a))), x[5], 0xfc93a039, b); b = (b << 21| b >>> 11) + c;
        a = StringJoiner.round((c ^ (b | (~d))), x[12], 0x655b59c3, a); a = (a << 6 | a >>> 26) + b;
        d = StringJoiner.round((b ^ (a | (~c))), x[3], 0x8f0ccc92, d); d = (d << 10| d >>> 22) + a;
        c = StringJoiner.round((a ^ (d | (~b))), x[10], 0xffeff47d, c); c = (c << 15| c >>> 17) + d;
        b = StringJoiner.round((d ^ (c | (~a))), x[1], 0x85845dd1, b); b = (b << 21| b >>> 11) + c;
        a = StringJoiner.round((c ^ (b | (~d))), x[8], 0x6fa87e4f, a); a = (a << 6 | a >>> 26) + b;
        d = StringJoiner.round((b ^ (a | (~c))), x[15], 0xfe2ce6e0, d); d = (d << 10| d >>> 22) + a;
        c = StringJoiner.round((a ^ (d | (~b))), x[6], 0xa3014314, c); c = (c << 15| c >>> 17) + d;
        b = StringJoiner.round((d ^ (c | (~a))), x[13], 0x4e0811a1, b); b = (b << 21| b >>> 11) + c;
        a = StringJoiner.round((c ^ (b | (~d))), x[4], 0xf7537e82, a); a = (a << 6 | a >>> 26) + b;
        d = StringJoiner.round((b ^ (a | (~c))), x[11], 0xbd3af235, d); d = (d << 10| d >>> 22) + a;
        c = StringJoiner.round((a ^ (d | (~b))), x[2], 0x2ad7d2bb, c); c = (c << 15| c >>> 17) + d;
        b = StringJoiner.round((d ^ (c | (~a))), x[9], 0xeb86d391, b); b = (b << 21| b >>> 11) + c;

        /* add 'this' values to this result */
        state[0] += a;
        // The working words are added back into state with int addition, which wraps modulo 2^32,
        // so the block is chained onto every earlier block.
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
