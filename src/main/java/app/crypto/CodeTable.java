package app.crypto;

import java.util.ArrayList;
import java.util.List;

/**
 * The static Huffman code of HPACK (RFC 7541 Appendix B): symbols 0-255 and EOS (256). Each entry
 * of codes holds the bits of one code, 0 or 1, most significant first; symbols holds its symbol.
 */
public class CodeTable {

    // Code length of each symbol, from the standard's table
    static final int[] LENGTHS = {
        13, 23, 28, 28, 28, 28, 28, 28, 28, 24, 30, 28, 28, 30, 28, 28,
        28, 28, 28, 28, 28, 28, 30, 28, 28, 28, 28, 28, 28, 28, 28, 28,
        6, 10, 10, 12, 13, 6, 8, 11, 10, 10, 8, 11, 8, 6, 6, 6,
        5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 7, 8, 15, 6, 12, 10,
        13, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
        7, 7, 7, 7, 7, 7, 7, 7, 8, 7, 8, 13, 19, 13, 14, 6,
        15, 5, 6, 5, 6, 5, 6, 6, 6, 5, 7, 7, 6, 6, 6, 5,
        6, 7, 6, 5, 5, 6, 7, 7, 7, 7, 7, 15, 11, 14, 13, 28,
        20, 22, 20, 20, 22, 22, 22, 23, 22, 23, 23, 23, 23, 23, 24, 23,
        24, 24, 22, 23, 24, 23, 23, 23, 23, 21, 22, 23, 22, 23, 23, 24,
        22, 21, 20, 22, 22, 23, 23, 21, 23, 22, 22, 24, 21, 22, 23, 23,
        21, 21, 22, 21, 23, 22, 23, 23, 20, 22, 22, 22, 23, 22, 22, 23,
        26, 26, 20, 19, 22, 23, 22, 25, 26, 26, 26, 27, 27, 26, 24, 25,
        19, 21, 26, 27, 27, 26, 27, 24, 21, 21, 26, 26, 28, 27, 27, 27,
        20, 24, 20, 21, 22, 21, 21, 23, 22, 22, 25, 25, 24, 24, 26, 23,
        26, 27, 26, 26, 27, 27, 27, 27, 27, 28, 27, 27, 27, 27, 27, 26,
        30};

    public static final List codes = new ArrayList();
    public static final List symbols = new ArrayList();

    // The standard's codes are canonical: taken by length, then by symbol, each code is the one
    // after the previous, shifted left to its length. So the lengths give the codes.
    static {
        long code = 0;
        int length = 0;
        for (int len = 5; len <= 30; len++) {
            for (int symbol = 0; symbol < LENGTHS.length; symbol++) {
                if (LENGTHS[symbol] != len) {
                    continue;
                }
                code <<= len - length;
                length = len;
                byte[] bits = new byte[len];
                for (int i = 0; i < len; i++) {
                    bits[i] = (byte) (code >> (len - 1 - i) & 1);
                }
                codes.add(bits);
                symbols.add((char) symbol);
                code++;
            }
        }
    }
}
