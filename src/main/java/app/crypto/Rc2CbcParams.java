package app.crypto;

/**
 * RC2-CBC parameters (RFC 8018): a version INTEGER and an IV OCTET STRING.
 * Decodes data using composed header and body stages.
 */
public class Rc2CbcParams extends BaseCodec {

    // Header stage
    public HeaderStage headerStage = new HeaderStage();

    // Body stage
    public BodyStage bodyStage = new BodyStage();

    /**
     * Create new RC2-CBC parameters. Sets tag to 48.
     */
    public Rc2CbcParams() {
        tag = 48;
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
        buf.writeField(headerStage.data, headerStage.tag);
        bodyStage.encode(buf);
        buf.tag = tag;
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
    public int decodeContent(byte[] data, int pos) {
        pos = headerStage.decode(data, pos);
        if (!headerStage.complete) {
            return pos;
        }
        pos = bodyStage.decode(data, pos);
        if (!bodyStage.complete) {
            return pos;
        }
        return decodeTail(data, pos);
    }
}
