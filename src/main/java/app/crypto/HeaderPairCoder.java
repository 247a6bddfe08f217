/*
 * Encodes a header from lengthCoder's mode and tag, followed by dataCoder, and writes the result
 * as one unit under tag 0x30. Decoding runs the same two stages in order, returns the current
 * offset as soon as one is incomplete, and ends with decodeTail.
 */
package app.crypto;

public class HeaderPairCoder extends BaseCodec {
    public PassthroughCipher lengthCoder;
    public ThirdStage dataCoder;

    public HeaderPairCoder() {
        lengthCoder = new PassthroughCipher();
        dataCoder = new ThirdStage();
        tag = 0x30;
    }

    @Override
    public void encode(CodecOutput output) throws ParseException2 {
        CodecOutput temp = new CodecOutput();
        temp.writeHeader(lengthCoder.mode, lengthCoder.tag);
        dataCoder.encode(temp);
        temp.tag = tag;
        output.write(temp.toBytes());
    }

    @Override
    public int decodeContent(byte[] buf, int offset) {
        offset = lengthCoder.decode(buf, offset);
        if (!lengthCoder.complete) return offset;
        offset = dataCoder.decode(buf, offset);
        if (!dataCoder.complete) return offset;
        return decodeTail(buf, offset);
    }
}
