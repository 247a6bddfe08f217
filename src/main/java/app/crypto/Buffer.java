package app.crypto;

/**
 * A byte buffer.
 */
public class Buffer {

    public byte[] data = new byte[0];

    public void clear() {
        data = new byte[0];
    }
}
