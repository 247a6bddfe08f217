/*
 * Wraps a payload, optionally followed by zero padding, into the body of a Packet. encode builds
 * the body and hands off to Packet.encode, while decode lets Packet.decode fill body and length
 * and then splits off the padding.
 */
package app.crypto;

public class EncodedPacket extends Packet {

    public int paddingLength = 0;
    public byte[] payload = null;

    @Override
    public byte[] encode() {
        HandshakeReader writer = new HandshakeReader();
        // flag 8 marks a padding-length byte in front of the payload
        if (this.paddingLength > 0) {
            writer.writeByte((byte) this.paddingLength);
            this.flags |= 8;
        }
        writer.write(this.payload);
        if (this.paddingLength > 0) {
            // Padding bytes are all zero; only their count travels, in the leading byte.
            writer.write(new byte[this.paddingLength]);
        }
        this.offset = 0;
        this.body = writer.toByteArray();
        return super.encode();
    }

    public boolean hasHeaderFlag() {
        return (this.flags & 1) == 1;
    }

    @Override
    public void decode(byte[] frame) {
        super.decode(frame);
        HandshakeReader reader = new HandshakeReader(this.body);
        int payloadLength = this.length;
        if ((this.flags & 8) == 8) {
            this.paddingLength = reader.readByte() & 255;
            // Example: length 20 with padding byte 4 leaves 20 - 1 - 4 = 15 payload bytes; padding
            // equal to or above length is rejected with error 1.
            payloadLength = payloadLength - 1 - this.paddingLength;
            if (this.paddingLength >= this.length) {
                throw new ParseException2(1, StringTable.packet(24, 50, 54) + this.paddingLength + StringTable.packet(74, 19, 25) + payloadLength + ".");
            }
        }
        this.payload = reader.readBytes(payloadLength);
    }

}
