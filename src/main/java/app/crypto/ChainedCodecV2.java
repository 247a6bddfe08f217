package app.crypto;

/**
 * V2 ChainedCodec implementation.
 * Decodes data using composed header and body stages.
 */
public class ChainedCodecV2 extends BaseCodec {

    // Header stage
    public HeaderStage headerStage = new HeaderStage();

    // Body stage
    public BodyStage bodyStage = new BodyStage();

    /**
     * Create new V2 chained codec. Sets codecId to 48.
     */
    public ChainedCodecV2() {
        codecId = 48;
    }

    /**
     * Encode data to output.
     *
     * @param output Output to write to
     * @throws CodecException if encoding fails
     */
    @Override
    public void encode(CodecOutput output) throws CodecException {
        CodecOutput buf = new CodecOutput();
        buf.writeStage(headerStage.data, headerStage.codecId);
        bodyStage.encode(buf);
        buf.codecId = codecId;
        output.write(buf.toBytes());
    }

    /**
     * Parse combined header+body data.
     * Processes header first, then body if header matches.
     *
     * @param data Input data to parse
     * @param pos Starting position
     * @return New position after parsing
     */
    @Override
    public int decodeChain(byte[] data, int pos) {
        pos = headerStage.parse(data, pos);
        if (!headerStage.matched) {
            return pos;
        }
        pos = bodyStage.parse(data, pos);
        if (!bodyStage.matched) {
            return pos;
        }
        return decodeBody(data, pos);
    }
}
