/*
 * Builds a byte array by appending fields to an in-memory stream, or reads fields in order from a
 * byte array it wraps. A writer comes from the no-argument constructor and a reader from the data
 * constructor; each instance serves only one of the two uses.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Writes fields into a byte array, or reads them back from one; integers are big-endian.
 */
public class HandshakeReader {

    public ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Null unless built with data, so read calls on a writer throw NullPointerException.
     */
    public ByteBuffer in;

    public HandshakeReader() {
    }

    public HandshakeReader(byte[] data) {
        in = ByteBuffer.wrap(data);
    }

    public void writeByte(byte value) {
        out.write(value);
    }

    public void write(byte[] data) {
        out.write(data, 0, data.length);
    }

    public void writeInt(int value) {
        // ByteBuffer defaults to big-endian, so 258 is written as 00 00 01 02.
        write(ByteBuffer.allocate(4).putInt(value).array());
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public byte readByte() {
        return in.get();
    }

    public int readInt() {
        return in.getInt();
    }

    public byte[] readBytes(int length) {
        byte[] data = new byte[length];
        // Throws BufferUnderflowException when fewer than length bytes remain.
        in.get(data);
        return data;
    }

    // The bytes left
    public byte[] readBytes() {
        return readBytes(remaining());
    }

    public int remaining() {
        return in.remaining();
    }
}
