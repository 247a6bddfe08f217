/*
 * Holds a byte array that set, copyFrom, clear and append each replace with a new array, so
 * earlier references keep the old content; set and toByteArray clone, so the caller's array and
 * data stay separate.
 */
package app.crypto;

import java.util.Arrays;

/**
 * A byte buffer; data holds its content, start and end mark a range of it.
 */
public class Buffer {
    public byte[] data = new byte[0];
    public int start;
    public int end;

    public byte[] toByteArray() {
        return data.clone();
    }

    public void set(byte[] bytes) {
        data = bytes.clone();
    }

    // the first length bytes of bytes
    public void copyFrom(byte[] bytes, int length) {
        // Arrays.copyOf pads with zeros past the source, e.g. 3 bytes with length 5 gives two
        // trailing zeros.
        data = Arrays.copyOf(bytes, length);
    }

    public int length() {
        // Counts all of data; start and end play no part here.
        return data.length;
    }

    public boolean contentEquals(byte[] other) {
        return Arrays.equals(data, other);
    }

    public void clear() {
        data = new byte[0];
    }

    public void append(String text) {
        byte[] bytes = StringUtil.getBytes(text);
        int old = data.length;
        data = Arrays.copyOf(data, old + bytes.length);
        System.arraycopy(bytes, 0, data, old, bytes.length);
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return StringUtil.toText(data);
    }
}
