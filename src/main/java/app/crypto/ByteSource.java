package app.crypto;

/**
 * A source of bytes for ReadBuffer.
 */
public interface ByteSource {

    // Reads up to length bytes into buffer at offset; returns how many (0 when none are at hand)
    int read(byte[] buffer, int offset, int length);

    boolean isExhausted();
}
