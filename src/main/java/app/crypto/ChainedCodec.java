package app.crypto;

/**
 * Codec made of a detect stage followed by an optional body stage.
 * The body stage type is chosen from the detected stage type.
 * Sets itself to tag 48.
 */
public class ChainedCodec extends BaseCodec {

    // The chain of stages
    public DetectStage headerStage = new DetectStage();
    public BaseCodec bodyStage = new BaseCodec();
    public boolean detected = false;

    /**
     * Constructs a new codec chain. Sets tag to 48 and enables the body stage.
     */
    public ChainedCodec() {
        this.tag = 48;
        bodyStage.optional = false;
        bodyStage.present = true;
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
        if (bodyStage.present) {
            bodyStage.encode(buf);
        }
        buf.tag = tag;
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
    public int decodeContent(byte[] data, int pos) {
        int size = headerStage.decode(data, pos);
        if (!headerStage.complete) {
            return size;
        }

        if (strict && (size + 1 >= data.length)) {
            return size;
        }

        if (!detected) {
            int p = headerStage.offset + headerStage.size;

            if (strict) {
                if ( ((data[size] & 0xFF) == 0) && (decodeAt(data, size + 1) == 0)) {
                    bodyStage.present = false;
                }
            } else {
                if (p >= this.offset + this.size) {
                    bodyStage.present = false;
                }
            }

            detected = true;
        }


        if (bodyStage.present) {
            if (headerStage.stageType.equals(AlgorithmIds.PBES2)) {
                bodyStage = new ChainedCipher();
            } else if (headerStage.stageType.equals(AlgorithmIds.EC_PUBLIC_KEY)) {
                bodyStage = new DetectStage();
            } else if (headerStage.stageType.equals(AlgorithmIds.PBKDF2)) {
                bodyStage = new Pbkdf2Params();
            } else if (headerStage.stageType.equals(AlgorithmIds.DES_EDE3_CBC)) {
                bodyStage = new BodyStage();
            } else if (headerStage.stageType.equals(AlgorithmIds.RC2_CBC)) {
                bodyStage = new Rc2CbcParams();
            }
            size = bodyStage.decode(data, size);
            if (!bodyStage.complete) {
                return size;
            }
            bodyStage.begin();
        }

        return decodeTail(data, size);
    }
}
