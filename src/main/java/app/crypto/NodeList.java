package app.crypto;

/**
 * Explicitly tagged element ([n] EXPLICIT): its content is one element, content.
 */
public class NodeList extends BaseCodec {
    public BaseCodec content;

    public NodeList(int tag) {
        this.tag = tag;
    }

    /**
     * Reads the element with proto as its content; a resumed read keeps the first proto.
     */
    public int decode(byte[] buf, int pos, BaseCodec proto) {
        if (content == null) {
            content = proto;
        }
        return decode(buf, pos);
    }

    @Override
    public int decodeContent(byte[] buf, int pos) {
        pos = content.decode(buf, pos);
        if (!content.complete) {
            return pos;
        }
        return decodeTail(buf, pos);
    }

    @Override
    public void encode(CodecOutput output) {
        CodecOutput buf = new CodecOutput();
        content.encode(buf);
        buf.tag = tag;
        output.write(buf.toBytes());
    }
}
