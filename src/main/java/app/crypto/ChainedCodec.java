package app.crypto;

/**
 * Codec made of a detect stage followed by an optional body stage.
 * The body stage type is chosen from the detected stage type.
 * Sets itself to codecId 48.
 */
public class ChainedCodec extends BaseCodec {

    // The chain of stages
    public DetectStage headerStage = new DetectStage();
    public BaseCodec bodyStage = new BaseCodec();
    public boolean detected = false;

    /**
     * Constructs a new codec chain. Sets codecId to 48 and enables the body stage.
     */
    public ChainedCodec() {
        this.codecId = 48;
        bodyStage.optional = false;
        bodyStage.enabled = true;
    }

    /**
     * Encode data through all stages in the chain.
     *
     * @throws CodecException if encoding fails
     */
    @Override
    public void encode(CodecOutput output) throws CodecException {
        CodecOutput buf = new CodecOutput();
        headerStage.encode(buf);
        if (bodyStage.enabled) {
            bodyStage.encode(buf);
        }
        buf.codecId = codecId;
        output.write(buf.toBytes());
    }


    /**
     * Parse combined header+body data.
     *
     * @param data   Input data to parse
     * @param pos Starting position
     * @return New position after parsing
     */
    @Override
    public int decodeChain(byte[] data, int pos) {
        int size = headerStage.parse(data, pos);
        if (!headerStage.matched) {
            return size;
        }

        if (strict && (size + 1 >= data.length)) {
            return size;
        }

        if (!detected) {
            int p = headerStage.offset + headerStage.size;

            if (strict) {
                if ( ((data[size] & 0xFF) == 0) && (decodeAt(data, size + 1) == 0)) {
                    bodyStage.enabled = false;
                }
            } else {
                if (p >= this.size) {
                    bodyStage.enabled = false;
                }
            }

            detected = true;
        }


        if (bodyStage.enabled) {
            if (headerStage.stageType.equals(AlgorithmIds.PARSER_A)) {
                bodyStage = new ParserA();
            } else if (headerStage.stageType.equals(AlgorithmIds.DETECT)) {
                bodyStage = new DetectStage();
            } else if (headerStage.stageType.equals(AlgorithmIds.PARSER_B)) {
                bodyStage = new ParserB();
            } else if (headerStage.stageType.equals(AlgorithmIds.BODY)) {
                bodyStage = new BodyStage();
            } else if (headerStage.stageType.equals(AlgorithmIds.HEADER_BODY)) {
                bodyStage = new ChainedCodecV2();
            }
            size = bodyStage.parse(data, size);
            if (!bodyStage.matched) {
                return size;
            }
            bodyStage.begin();
        }

        return decodeBody(data, size);
    }
}
