/*
 * Inflates raw DEFLATE data as a resumable state machine: state names the next field to read, and
 * each case either takes its bits and moves on or returns the bytes written so far. Callers pass
 * input through setInput, call inflate until needsInput or finished, and use getRemaining for
 * bytes after the stream. Every output byte also goes into the circular window, from which length
 * and distance pairs copy earlier output.
 */
package app.crypto;

import java.util.Arrays;

/**
 * Inflates a raw DEFLATE stream (RFC 1951): stored, fixed and dynamic Huffman blocks over a
 * 32 KiB window. It resumes where it stopped: inflate returns 0 when it has finished or needs
 * more input, and leaves unused input in its reader.
 */
public class Decompressor {

    /**
     * The state changes only after its field has been read, so running out of input pauses inflate
     * in that state.
     */
    static final int HEADER = 0, STORED_LENGTH = 1, STORED_CHECK = 2, STORED_COPY = 3, TABLE_SIZES = 4,
        CODE_LENGTHS = 5, LENGTHS = 6, SYMBOL = 7, LENGTH_EXTRA = 8, DISTANCE = 9, DISTANCE_EXTRA = 10,
        COPY = 11, DONE = 12;

    // Base value and extra bits of the length symbols 257..285 and the distance symbols 0..29
    static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43,
        51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    /**
     * The last entry belongs to length symbol 285, which has no extra bits and always means 258.
     */
    static final int[] LENGTH_BITS = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4,
        4, 4, 5, 5, 5, 5, 0};
    static final int[] DISTANCE_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257,
        385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    static final int[] DISTANCE_BITS = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9,
        10, 10, 11, 11, 12, 12, 13, 13};
    // Order in which a dynamic block sends the code lengths of the code length alphabet
    static final int[] LENGTH_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

    static final HuffmanDecoder FIXED_LITERALS;
    static final HuffmanDecoder FIXED_DISTANCES;

    static {
        // Fixed code lengths: literals 0-143 take 8 bits, 144-255 take 9, 256-279 take 7 and
        // 280-287 take 8; all 32 distance codes take 5.
        byte[] lengths = new byte[288];
        Arrays.fill(lengths, 0, 144, (byte) 8);
        Arrays.fill(lengths, 144, 256, (byte) 9);
        Arrays.fill(lengths, 256, 280, (byte) 7);
        Arrays.fill(lengths, 280, 288, (byte) 8);
        FIXED_LITERALS = new HuffmanDecoder(lengths);
        byte[] distances = new byte[32];
        Arrays.fill(distances, (byte) 5);
        FIXED_DISTANCES = new HuffmanDecoder(distances);
    }

    public BitReader reader = new BitReader();
    /**
     * windowPos stays in 0..32767 because remember masks it with 0x7FFF, so the window wraps
     * rather than grows.
     */
    public byte[] window = new byte[32768];
    public int windowPos;

    public int state = HEADER;
    public boolean lastBlock;
    public HuffmanDecoder literals;
    public HuffmanDecoder distances;
    public HuffmanDecoder lengthCodes;

    // Dynamic block header: code lengths read so far
    public byte[] codeLengths;
    public byte[] lengths;
    public int literalCount;
    public int index;

    // Symbol waiting for its extra bits, bytes left in a stored block, match being copied
    public int symbol;
    public int stored;
    public int copyLength;
    public int distance;

    public void setInput(byte[] input, int offset, int length) {
        reader.setInput(input, offset, length);
    }

    public boolean needsInput() {
        return state != DONE && reader.pos >= reader.end;
    }

    public boolean finished() {
        return state == DONE;
    }

    // Input bytes handed in and not used; after the end these are what follows the stream
    public int getRemaining() {
        return reader.remainingBytes();
    }

    /**
     * Inflates into out and returns how many bytes it wrote.
     *
     * @throws CodecException if the stream is not valid DEFLATE data
     */
    public int inflate(byte[] out, int offset, int length) throws CodecException {
        // Output stops once length bytes are written, even inside a block or a match; the saved
        // state carries on from there at the next call.
        int n = 0;
        int v;
        while (n < length) {
            switch (state) {
                case HEADER:
                    // A negative result means there is not enough input for the field; returning
                    // keeps the current state.
                    if ((v = reader.getBits(3)) < 0) return n;
                    // Bit 0 is BFINAL and bits 1-2 give the block type: v = 5 gives a last block
                    // of type 2, dynamic Huffman; type 3 is rejected.
                    lastBlock = (v & 1) != 0;
                    if (v >> 1 == 0) {
                        // Stored blocks begin on a byte boundary, so the rest of the current byte
                        // is skipped before LEN.
                        reader.alignToByte();
                        state = STORED_LENGTH;
                    } else if (v >> 1 == 1) {
                        literals = FIXED_LITERALS;
                        distances = FIXED_DISTANCES;
                        state = SYMBOL;
                    } else if (v >> 1 == 2) {
                        state = TABLE_SIZES;
                    } else {
                        throw new CodecException(102, "invalid deflate block type");
                    }
                    break;

                case STORED_LENGTH:
                    if ((v = reader.getBits(16)) < 0) return n;
                    stored = v;
                    state = STORED_CHECK;
                    break;

                case STORED_CHECK:
                    // NLEN is the one's complement of LEN
                    if ((v = reader.getBits(16)) < 0) return n;
                    if ((v ^ 0xFFFF) != stored) {
                        throw new CodecException(103, "stored block length check failed");
                    }
                    state = STORED_COPY;
                    break;

                case STORED_COPY:
                    // An empty or fully copied stored block ends here.
                    if (stored == 0) {
                        state = endOfBlock();
                        break;
                    }
                    v = reader.copyBytes(out, offset + n, Math.min(stored, length - n));
                    // Zero means no input bytes were available; copied bytes also go into the
                    // window so later matches can reach them.
                    if (v == 0) return n;
                    for (int i = 0; i < v; i++) {
                        remember(out[offset + n + i]);
                    }
                    n += v;
                    stored -= v;
                    break;

                case TABLE_SIZES:
                    // HLIT, HDIST and HCLEN
                    if ((v = reader.getBits(14)) < 0) return n;
                    // HLIT is in the low 5 bits, HDIST in the next 5 and HCLEN in the top 4; HLIT
                    // 29, HDIST 29 and HCLEN 15 give 286 literal lengths, 316 lengths in all and
                    // 19 code length lengths.
                    literalCount = 257 + (v & 0x1F);
                    lengths = new byte[literalCount + 1 + (v >> 5 & 0x1F)];
                    codeLengths = new byte[4 + (v >> 10)];
                    index = 0;
                    state = CODE_LENGTHS;
                    break;

                case CODE_LENGTHS:
                    for (; index < codeLengths.length; index++) {
                        if ((v = reader.getBits(3)) < 0) return n;
                        codeLengths[index] = (byte) v;
                    }
                    // Code lengths arrive in LENGTH_ORDER, so they are placed by symbol; symbols
                    // that were not sent keep length 0.
                    byte[] ordered = new byte[19];
                    for (int i = 0; i < codeLengths.length; i++) {
                        ordered[LENGTH_ORDER[i]] = codeLengths[i];
                    }
                    lengthCodes = new HuffmanDecoder(ordered);
                    index = 0;
                    // A symbol of -1 means none is pending, so a repeat code whose extra bits have
                    // not yet arrived is kept across calls.
                    symbol = -1;
                    state = LENGTHS;
                    break;

                case LENGTHS:
                    while (index < lengths.length) {
                        if (symbol < 0 && (symbol = lengthCodes.decodeSymbol(reader)) < 0) return n;
                        if (symbol < 16) {
                            lengths[index++] = (byte) symbol;
                        } else {
                            // 16 repeats the previous length 3-6 times, 17 and 18 give 3-10 and 11-138 zeros
                            if ((v = reader.getBits(symbol == 16 ? 2 : symbol == 17 ? 3 : 7)) < 0) return n;
                            // Symbol 18 with extra bits 127 fills 138 zeros; symbol 16 with extra
                            // bits 0 repeats the previous length 3 times.
                            int repeat = v + (symbol == 18 ? 11 : 3);
                            byte value = symbol == 16 ? lengths[index - 1] : 0;
                            Arrays.fill(lengths, index, index + repeat, value);
                            index += repeat;
                        }
                        symbol = -1;
                    }
                    // The first literalCount lengths form the literal and length code; the rest
                    // form the distance code.
                    literals = new HuffmanDecoder(Arrays.copyOf(lengths, literalCount));
                    distances = new HuffmanDecoder(Arrays.copyOfRange(lengths, literalCount, lengths.length));
                    state = SYMBOL;
                    break;

                case SYMBOL:
                    if ((v = literals.decodeSymbol(reader)) < 0) return n;
                    if (v < 256) {
                        out[offset + n++] = remember((byte) v);
                    } else if (v == 256) {
                        state = endOfBlock();
                    } else {
                        // Length symbols index the tables from 257: v = 265 gives entry 8, base 11
                        // with one extra bit, so a length of 11 or 12.
                        symbol = v - 257;
                        state = LENGTH_EXTRA;
                    }
                    break;

                case LENGTH_EXTRA:
                    if ((v = reader.getBits(LENGTH_BITS[symbol])) < 0) return n;
                    copyLength = LENGTH_BASE[symbol] + v;
                    state = DISTANCE;
                    break;

                case DISTANCE:
                    if ((v = distances.decodeSymbol(reader)) < 0) return n;
                    symbol = v;
                    state = DISTANCE_EXTRA;
                    break;

                case DISTANCE_EXTRA:
                    if ((v = reader.getBits(DISTANCE_BITS[symbol])) < 0) return n;
                    // Distance symbol 4 has base 5 and one extra bit, giving 5 or 6.
                    distance = DISTANCE_BASE[symbol] + v;
                    state = COPY;
                    break;

                case COPY:
                    for (; copyLength > 0 && n < length; copyLength--) {
                        // Bytes are copied one at a time through the window, so a match longer
                        // than its distance repeats new output: after an a, distance 1 and length
                        // 4 give aaaa. When out is full, copyLength is kept for the next call.
                        out[offset + n++] = remember(window[(windowPos - distance) & 0x7FFF]);
                    }
                    if (copyLength == 0) {
                        state = SYMBOL;
                    }
                    break;

                default:
                    return n;
            }
        }
        return n;
    }

    // After the last block the reader is byte aligned, so what follows can be read whole
    public int endOfBlock() {
        if (lastBlock) {
            reader.alignToByte();
            return DONE;
        }
        return HEADER;
    }

    /**
     * Stores b at windowPos, advances modulo 32768 and returns b, so a byte can be output and
     * recorded in one expression.
     */
    public byte remember(byte b) {
        window[windowPos] = b;
        windowPos = (windowPos + 1) & 0x7FFF;
        return b;
    }
}
