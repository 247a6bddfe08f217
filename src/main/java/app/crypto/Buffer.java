package app.crypto;

import java.util.Arrays;

/**
 * A byte buffer; data holds its content.
 */
public class Buffer {
    public byte[] data = new byte[0];

    public byte[] toByteArray() {
        return data.clone();
    }

    public void set(byte[] bytes) {
        data = bytes.clone();
    }

    // the first length bytes of bytes
    public void copyFrom(byte[] bytes, int length) {
        data = Arrays.copyOf(bytes, length);
    }

    public int length() {
        return data.length;
    }

    public boolean contentEquals(byte[] other) {
        return Arrays.equals(data, other);
    }
}
