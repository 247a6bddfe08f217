/*
 * Encodes two HeaderStage values, left then right, into a temporary output and writes it as one
 * unit under tag 0x30. Decoding reads them in the same order, returns early with the current
 * offset if either is incomplete, and then calls decodeTail.
 */
package app.crypto;

public class PairCoder extends BaseCodec {
    public HeaderStage leftCoder;
    public HeaderStage rightCoder;

    public PairCoder() {
        leftCoder = new HeaderStage();
        rightCoder = new HeaderStage();
        tag = 0x30;
    }

    @Override
    public void encode(CodecOutput output) throws ParseException2 {
        CodecOutput temp = new CodecOutput();
        leftCoder.encode(temp);
        rightCoder.encode(temp);
        temp.tag = tag;
        output.write(temp.toBytes());
    }

    @Override
    public int decodeContent(byte[] buf, int offset) {
        offset = leftCoder.decode(buf, offset);
        if (!leftCoder.complete) return offset;
        offset = rightCoder.decode(buf, offset);
        if (!rightCoder.complete) return offset;
        return decodeTail(buf, offset);
    }
}
