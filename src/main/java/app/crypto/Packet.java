package app.crypto;

import java.util.Arrays;

/**
 * A frame in the HTTP/2 layout (RFC 9113 section 4.1): a 24-bit payload length, type, flags, a
 * reserved bit and a 31-bit stream id, then the payload, which is body from offset on.
 */
public class Packet {

    public int type;
    public int flags;
    public int streamId;
    public int length;
    public int offset;
    public byte[] body = new byte[0];

    public byte[] encode() {
        length = body.length - offset;
        HandshakeReader writer = new HandshakeReader();
        writer.writeInt(length << 8 | type & 0xFF);
        writer.writeByte((byte) flags);
        writer.writeInt(streamId & 0x7FFFFFFF);
        writer.write(Arrays.copyOfRange(body, offset, body.length));
        return writer.toByteArray();
    }

    // Reads a frame; body is then its payload, from index 0
    public void decode(byte[] frame) {
        HandshakeReader reader = new HandshakeReader(frame);
        int head = reader.readInt();
        length = head >>> 8;
        type = head & 0xFF;
        flags = reader.readByte() & 0xFF;
        streamId = reader.readInt() & 0x7FFFFFFF;
        body = reader.readBytes(length);
        offset = 0;
    }
}
