/*
 * Lets a subclass supply only the single-block step: finish() runs processBlock() once, and every
 * constructor setting passes unchanged to BlockTransform.
 */
package app.crypto;

/**
 * Decrypt-side base whose single-block hook is processBlock().
 */
public abstract class IdeaBase extends BlockTransform {

    public IdeaBase(byte[] iv, int blockSize, int ivSize, int mode, int padding, int segmentBits) {
        super(iv, blockSize, ivSize, mode, padding, segmentBits);
    }

    public abstract void processBlock() throws Exception;

    @Override
    public void finish() throws Exception {
        processBlock();
    }
}
