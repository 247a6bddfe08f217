package app.crypto;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Base64 encoder component: collects the bytes written and, on finish, leaves their encoding in
 * output, broken into lines of recordSize characters (rounded down to a multiple of 4).
 */
public class Base64Encoder {
    public Object owner;
    public Object lock;
    // Set by callers; this encoder has a single format.
    public int compress;
    public int recordSize;
    public byte[] output;

    private final ByteArrayOutputStream input = new ByteArrayOutputStream();

    public Base64Encoder(Object owner, Object lock) {
        this.owner = owner;
        this.lock = lock;
    }

    public void write(byte[] bytes, int offset, int length) {
        input.write(bytes, offset, length);
    }

    /**
     * Encodes all that was written; the mode is accepted as callers pass it.
     */
    public void finish(int mode) throws CodecException {
        Base64.Encoder encoder = recordSize >= 4 ? Base64.getMimeEncoder(recordSize, new byte[] {'\r', '\n'}) : Base64.getEncoder();
        output = encoder.encode(input.toByteArray());
        input.reset();
    }
}
