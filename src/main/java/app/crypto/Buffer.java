package app.crypto;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer with a marked range.
 */
public class Buffer extends ByteArrayOutputStream {
    public int start;
    public int end;

    public int length() {
        return size();
    }

    public void clear() {
        reset();
    }

    public void append(String text) {
        byte[] bytes = StringUtil.getBytes(text);
        write(bytes, 0, bytes.length);
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
