package app.crypto;

import java.util.Arrays;

/**
 * A byte buffer; data holds its content.
 */
public class Buffer {
    public byte[] data = new byte[0];

    public byte[] toArray() {
        return data.clone();
    }

    public boolean contentEquals(byte[] other) {
        return Arrays.equals(data, other);
    }
}
