package app.crypto;

import java.math.BigInteger;

/**
 * Primitive element read as an INTEGER (tag 2): data keeps its content, mode its value.
 */
public class HeaderStage extends BaseCodec {
    public int mode;

    public HeaderStage() {
        tag = 2;
    }

    @Override
    public int decodeContent(byte[] buf, int pos) {
        pos = super.decodeContent(buf, pos);
        if (complete && data.length > 0) {
            mode = new BigInteger(data).intValue();
        }
        return pos;
    }
}
