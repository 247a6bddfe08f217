package app.crypto;

/**
 * Copies an IV into a cipher state's IV buffer.
 */
public class IvLoader {

    public static void load(byte[] buffer, byte[] iv) throws CodecIOException {
        if (iv.length > buffer.length) {
            throw new CodecIOException("IV does not fit the cipher block");
        }
        System.arraycopy(iv, 0, buffer, 0, iv.length);
    }
}
