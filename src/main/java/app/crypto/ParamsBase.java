package app.crypto;

/**
 * A frame whose subclass builds and reads the whole payload.
 */
public class ParamsBase extends Packet {

    public byte[] payload = new byte[0];

    public byte[] toBytes() {
        body = payload;
        offset = 0;
        return encode();
    }

    public void fromBytes(byte[] data) {
        decode(data);
        payload = body;
    }
}
