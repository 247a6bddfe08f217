/*
 * toBytes writes two ints, tagId then flags, followed by any extraData, into the payload with type
 * 7, and lets the base class frame it. fromBytes reads them back in the same order and takes
 * extraData only if bytes remain; otherwise extraData keeps its previous value.
 */
package app.crypto;

public class SerializedParams extends ParamsBase {
    public int tagId = 0;
    public int flags = 0;
    public byte[] extraData = null;

    @Override
    public byte[] toBytes() {
        HandshakeReader writer = new HandshakeReader();
        writer.writeInt(tagId);
        writer.writeInt(flags);
        if (extraData != null) {
            writer.write(extraData);
        }
        type = 7;
        payload = writer.toByteArray();
        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data) {
        super.fromBytes(data);
        HandshakeReader reader = new HandshakeReader(payload);
        tagId = reader.readInt();
        flags = reader.readInt();
        if (reader.remaining() > 0) {
            extraData = reader.readBytes();
        }
    }
}
