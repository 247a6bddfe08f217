package app.crypto;

/**
 * Codec with id 49 whose stages must all be ChainedCoder instances.
 */
public class PlainCodec extends BaseOutputCodec {

    public PlainCodec() {
        this.tag = 49;
    }

    /**
     * Encode sub-codecs' data into a single wrapped block.
     */
    @Override
    public void encode(CodecOutput output) throws CodecException {
        // Create new local output
        CodecOutput innerOutput = new CodecOutput();

        // Call each codec in the chain
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ChainedCoder) {
                ((ChainedCoder)items.get(i)).encode(innerOutput);
            } else {
                throw new CodecException(222,
                    NodeMessages.getMessage(692, 37, 31));
            }
        }

        innerOutput.tag = this.tag;
        // Copy result to output
        output.write(innerOutput.toBytes());
    }

    /**
     * Create a child codec (ChainedCoder).
     * Used when building the codec chain.
     */
    @Override
    public BaseCodec createItem() {
        return new ChainedCoder();
    }
}
