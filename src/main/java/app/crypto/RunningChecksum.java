package app.crypto;

import java.util.zip.Adler32;

/**
 * Running Adler-32 (RFC 1950) of the bytes a zlib stream returned.
 */
public class RunningChecksum {

    public Adler32 adler = new Adler32();

    public void update(byte[] buffer, int offset, int length) {
        adler.update(buffer, offset, length);
    }

    // The checksum as the four big-endian bytes of a zlib trailer
    public byte[] digest() {
        long value = adler.getValue();
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
