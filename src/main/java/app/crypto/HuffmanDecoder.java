package app.crypto;

import app.ui.challenge.util.ChallengeUiUtils;

/**
 * Huffman decoder.
 * Builds a lookup table from code lengths and decodes symbols from a BitReader.
 */
public class HuffmanDecoder {

    // Lookup table for decoding
    // Encoding: symbol * 16 + length, or negative for subtree offset
    public short[] table;

    /**
     * Build a Huffman decoder from code lengths.
     *
     * @param codeLengths Code length for each symbol (0 means symbol not used)
     * @throws CodecException if the code lengths don't form a valid Huffman tree
     */
    public HuffmanDecoder(byte[] codeLengths) throws CodecException {
        // Count codes for each length
        int[] blCount = new int[16];
        for (int i = 0; i < 16; i++) {
            blCount[i] = 0;
        }
        int[] nextCode = new int[16];
        for (int i = 0; i < 16; i++) {
            nextCode[i] = 0;
        }

        for (int i = 0; i < codeLengths.length; i++) {
            if (codeLengths[i] > 0) {
                blCount[codeLengths[i]]++;
            }
        }

        // Calculate starting codes for each length
        int code = 0;
        int treeSize = 512;
        for (int bits = 1; bits <= 15; bits++) {
            nextCode[bits] = code;
            code += blCount[bits] << (16 - bits);
            if (bits >= 10) {
                int start = nextCode[bits] & 0x1FF80;
                int end = code & 0x1FF80;
                treeSize += (end - start) >> (16 - bits);
            }
        }

        if ((code & 0x7FFF) != 0) {
            throw new CodecException(101,
                ChallengeUiUtils.lookup("", 0, 26, 58));
        }

        // Build the table
        table = new short[treeSize];
        int offset = 512;

        // Long codes first (subtree entries)
        for (int bits = 15; bits >= 10; bits--) {
            int end = code & 0x1FF80;
            code -= blCount[bits] << (16 - bits);
            int start = code & 0x1FF80;

            for (int i = start; i < end; i += 128) {
                table[BitUtil.reverseBits(i)] = (short) (-offset << 4 | bits);
                offset += 1 << (bits - 9);
            }
        }

        // Short codes
        for (int i = 0; i < codeLengths.length; i++) {
            byte len = codeLengths[i];
            if (len != 0) {
                code = nextCode[len];
                int reversed = BitUtil.reverseBits(code);

                if (len <= 9) {
                    do {
                        table[reversed] = (short) (i << 4 | len);
                        reversed += 1 << len;
                    } while (reversed < 512);
                } else {
                    int subtree = table[reversed & 0x1FF];
                    int subtreeEnd = 1 << (subtree & 0xF);
                    subtree = -(subtree >> 4);

                    do {
                        table[subtree | reversed >> 9] = (short) (i << 4 | len);
                        reversed += 1 << len;
                    } while (reversed < subtreeEnd);
                }

                nextCode[len] = code + (1 << (16 - len));
            }
        }
    }

    /**
     * Decode one symbol from the bit reader.
     *
     * @param reader Source of bits
     * @return Decoded symbol, or -1 if stream ended or code was invalid
     */
    public int decodeSymbol(BitReader reader) {
        int bits = reader.peekBits(9);
        if (bits >= 0) {
            int entry = table[bits];
            // Direct table lookup
            if (entry >= 0) {
                reader.dropBits(entry & 0xF);
                return entry >> 4;
            }
            // Need to look up in subtree
            int subOffset = -(entry >> 4);
            bits = reader.peekBits(entry & 0xF);
            if (bits >= 0) {
                entry = table[subOffset | bits >> 9];
                reader.dropBits(entry & 0xF);
                return entry >> 4;
            } else {
                // Not enough bits - try with fewer
                int remaining = reader.bitWidth;
                bits = reader.peekBits(remaining);
                int shift = table[subOffset | bits >> 9];
                if ((shift & 0xF) <= remaining) {
                    reader.dropBits(shift & 0xF);
                    return shift >> 4;
                } else {
                    return -1;  // Stream ended
                }
            }
        } else {
            // Very few bits left in stream
            int remaining = reader.bitWidth;
            bits = reader.peekBits(remaining);
            int entry = table[bits];
            if (entry >= 0 && (entry & 0xF) <= remaining) {
                reader.dropBits(entry & 0xF);
                return entry >> 4;
            } else {
                return -1;  // Stream ended
            }
        }
    }
}
