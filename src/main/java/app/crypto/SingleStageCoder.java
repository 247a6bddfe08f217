/*
 * Encodes prefixCoder's output followed by suffixCoder's data under its own tag, and writes the
 * whole as one unit under tag 0x30. Decoding runs prefix then suffix, returns the current offset
 * if either is incomplete, and ends with decodeTail.
 */
package app.crypto;

public class SingleStageCoder extends BaseCodec {
    public ChainedCodec prefixCoder;
    public BodyStage suffixCoder;

    public SingleStageCoder() {
        prefixCoder = new ChainedCodec();
        suffixCoder = new BodyStage();
        tag = 0x30;
    }

    @Override
    public void encode(CodecOutput output) throws ParseException2 {
        CodecOutput temp = new CodecOutput();
        prefixCoder.encode(temp);
        temp.writeField(suffixCoder.data, suffixCoder.tag);
        temp.tag = tag;
        output.write(temp.toBytes());
    }

    @Override
    public int decodeContent(byte[] buf, int offset) {
        offset = prefixCoder.decode(buf, offset);
        if (!prefixCoder.complete) return offset;
        offset = suffixCoder.decode(buf, offset);
        if (!suffixCoder.complete) return offset;
        return decodeTail(buf, offset);
    }
}
