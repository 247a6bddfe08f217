package app.crypto;

/**
 * A 64-bit block cipher driven by a table of 52 16-bit subkeys.
 */
public class IdeaEncryptor extends FeedbackMode {

    /** The subkey array for this cipher */
    public short subkeys[];

    public IdeaEncryptor (byte[] keyBytes, byte initVector[], 
                                   int cipherMode, int padding, int segmentBits) {
        super(initVector, 8, 8, cipherMode, padding, segmentBits);
 
        /* Expand the cryptographic key into a subkey table */
        subkeys = new short[52];
        IdeaKeyOps.expandKey(keyBytes, subkeys);

        /* Cipher is ready to be initialized */
        this.initialized = true;
    }

    /** Encrypts (or decrypts) the current active block. */
    @Override
    public void nextBlock () throws Exception {
            IdeaKeyOps.crypt(block, subkeys);
    }
}
