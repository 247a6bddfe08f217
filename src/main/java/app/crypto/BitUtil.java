package app.crypto;

/**
 * Bit helpers for the inflate code.
 */
public class BitUtil {

    // Reverses the low 16 bits of value (result 0..65535), turning a canonical code into table order
    public static int reverseBits(int value) {
        return Integer.reverse(value) >>> 16;
    }
}
