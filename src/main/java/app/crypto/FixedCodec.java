package app.crypto;

/**
 * Fixed data codec - stage type for fixed/constant data blocks.
 * Just skips bytes without processing.
 */
public class FixedCodec extends BaseCodec {

    public FixedCodec() {
        this.tag = 4;
    }

    /**
     * Mark as matched and skip this codec's size from the given position.
     */
    @Override
    public int decodeContent(byte[] data, int length) {
        this.complete = true;
        return length + this.size;
    }
}
