package app.crypto;

/**
 * Decrypt-side base whose single-block hook is transformBlock().
 */
public abstract class BlockCipherBase extends BlockTransform {

    public BlockCipherBase(byte[] iv, int blockSize, int ivSize, int mode, int padding, int segmentBits) {
        super(iv, blockSize, ivSize, mode, padding, segmentBits);
    }

    public abstract void transformBlock() throws Exception;

    @Override
    public void finish() throws Exception {
        transformBlock();
    }

    // re-keys a decryptor that checks a tag; nothing to do for the others
    public void reset(byte[] key, byte[] nonce, byte[] tag, int tagBits) throws CodecIOException {
    }
}
