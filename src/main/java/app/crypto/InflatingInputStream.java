package app.crypto;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that inflates what it reads from source with a Decompressor. Subclasses read
 * their header from source themselves and check their trailer in verifyChecksum, which is called
 * once, when the end of the compressed data is reached.
 */
public class InflatingInputStream extends InputStream {

    public InputStream source;
    public Decompressor decompressor;
    public byte[] buffer;
    // Bytes taken from source
    public long bytesRead;
    public boolean ended;

    public InflatingInputStream(InputStream source, Decompressor decompressor, int bufferSize) {
        this.source = source;
        this.decompressor = decompressor;
        this.buffer = new byte[bufferSize];
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int n;
        while ((n = decompressor.inflate(b, off, len)) == 0) {
            if (decompressor.finished()) {
                if (!ended) {
                    ended = true;
                    verifyChecksum();
                }
                return -1;
            }
            int got = source.read(buffer, 0, buffer.length);
            if (got < 0) {
                throw new EOFException("compressed data ends early");
            }
            bytesRead += got;
            decompressor.setInput(buffer, 0, got);
        }
        return n;
    }

    // Checks what follows the compressed data; nothing here
    public void verifyChecksum() throws IOException {
    }

    /**
     * Reads n bytes that follow the compressed data: first the input the decompressor did not use.
     *
     * @throws EOFException if the source ends before n bytes
     */
    public byte[] readBytes(int n) throws IOException {
        byte[] out = new byte[n];
        int got = decompressor.reader.copyBytes(out, 0, n);
        while (got < n) {
            int k = source.read(out, got, n - got);
            if (k < 0) {
                throw new EOFException("stream ends before its trailer");
            }
            bytesRead += k;
            got += k;
        }
        return out;
    }
}
