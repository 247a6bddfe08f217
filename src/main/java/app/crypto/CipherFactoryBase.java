package app.crypto;

/**
 * Base of the AEAD cipher descriptors: the allowed block, key and nonce sizes as (min, max, step)
 * ranges in bits, the sizes in use, and the key and nonce last set.
 */
public abstract class CipherFactoryBase {
    public CipherParams[] blockParams;
    public CipherParams[] keyParams;
    public CipherParams[] nonceParams;
    public int keyBits;
    public int blockBits;
    public int ivBits;
    public int tagBits;
    public byte[] key;
    public byte[] nonce;

    public void setTagBits(int tagBits) {
        this.tagBits = tagBits;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public abstract void generateKey() throws CodecIOException;

    public abstract void generateNonce() throws CodecIOException;

    public abstract TaggedCipher createEncryptor(byte[] key, byte[] keyIV, byte[] nonce)
            throws CodecIOException;

    public abstract TaggedCipher createDecryptor(byte[] key, byte[] keyIV, byte[] nonce, byte[] tag)
            throws CodecIOException;
}
