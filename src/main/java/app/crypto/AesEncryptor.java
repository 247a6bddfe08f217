/*
 * Encrypts AES blocks in place for FeedbackMode, which does the chaining and padding.
 */
package app.crypto;

/**
 * AES encryptor: FeedbackMode's modes over BlockCipherEngine's forward block function.
 */
public class AesEncryptor extends FeedbackMode {
    public int[] subkeys = new int[64];
    public int rounds;

    /**
     * Block and IV sizes are both 16 bytes; expandKey fills subkeys and returns the round count
     * nextBlock uses.
     */
    public AesEncryptor(byte[] key, byte[] iv, int mode, int padding, int segmentBits) {
        super(iv, 16, 16, mode, padding, segmentBits);
        rounds = BlockCipherEngine.expandKey(key, 0, key.length, subkeys, new int[64]);
        ready = true;
    }

    @Override
    public void nextBlock() throws Exception {
        BlockCipherEngine.encryptBlock(block, subkeys, rounds);
    }
}
