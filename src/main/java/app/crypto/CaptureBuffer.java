package app.crypto;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes a session writes to its event log.
 */
public class CaptureBuffer extends ByteArrayOutputStream {

    public void append(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public byte[] contents() {
        return toByteArray();
    }
}
