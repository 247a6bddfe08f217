package app.crypto;

/**
 * Nested codec structure - composed of three sub-codecs:
 * - headerStage: Header processing
 * - middleStage: Middle data processing
 * - tailStage: Trailer processing
 */
public class MultiStageCodec extends BaseCodec {

    // First sub-codec - handles header processing
    public PassthroughCipher headerStage = new PassthroughCipher();

    // Second sub-codec - handles middle data processing
    public SecondStage middleStage = new SecondStage();

    // Third sub-codec - handles trailer/end processing
    public ThirdStage tailStage;

    /**
     * Create new multi-stage codec with default sub-codecs.
     * Sets tag to 48.
     */
    public MultiStageCodec() {
        this.tag = 48;
        this.tailStage = new ThirdStage(null);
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
        middleStage.encode(buf);
        tailStage.encode(buf);
        buf.tag = tag;
        output.write(buf.toBytes());
    }

    /**
     * Parse data through all three sub-codecs in sequence.
     * Header and middle must succeed before tail parsing begins.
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
        pos = middleStage.decode(data, pos);
        if (!middleStage.complete) {
            return pos;
        }
        pos = tailStage.decode(data, pos);
        if (!tailStage.complete) {
            return pos;
        }
        return decodeTail(data, pos);
    }
}
