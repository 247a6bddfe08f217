package app.crypto;

/**
 * Reads bits least significant first from input handed in chunk by chunk (RFC 1951 bit order).
 * Bytes are loaded only as peeks need them; bits still held carry over to the next chunk.
 */
public class BitReader {

    public byte[] input = new byte[0];
    public int pos;
    public int end;

    // Bits loaded and not yet dropped, the next one in bit 0
    public long bits;
    public int bitWidth;

    public void setInput(byte[] input, int offset, int length) {
        this.input = input;
        this.pos = offset;
        this.end = offset + length;
    }

    /**
     * The next n bits (n at most 16), or -1 when fewer are available; then all input is loaded.
     */
    public int peekBits(int n) {
        while (bitWidth < n) {
            if (pos >= end) {
                return -1;
            }
            bits |= (long) (input[pos++] & 0xFF) << bitWidth;
            bitWidth += 8;
        }
        return (int) (bits & ((1L << n) - 1));
    }

    public void dropBits(int n) {
        bits >>>= n;
        bitWidth -= n;
    }

    // Peeks and drops n bits; -1 (dropping nothing) when fewer are available
    public int getBits(int n) {
        int value = peekBits(n);
        if (value >= 0) {
            dropBits(n);
        }
        return value;
    }

    public void alignToByte() {
        dropBits(bitWidth & 7);
    }

    // Whole bytes not yet used: those still held as bits, then the rest of the input
    public int remainingBytes() {
        return bitWidth / 8 + end - pos;
    }

    /**
     * Copies up to length whole bytes (the reader must be byte aligned) and returns how many.
     */
    public int copyBytes(byte[] dest, int offset, int length) {
        int n = 0;
        while (n < length && bitWidth >= 8) {
            dest[offset + n++] = (byte) bits;
            dropBits(8);
        }
        int rest = Math.min(length - n, end - pos);
        System.arraycopy(input, pos, dest, offset + n, rest);
        pos += rest;
        return n + rest;
    }
}
