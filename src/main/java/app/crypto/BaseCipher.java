package app.crypto;

/**
 * Base of the block cipher descriptors: the allowed sizes for encryption and decryption as
 * (min, max, step) ranges in bits, the sizes in use, and the keys last set for each direction.
 */
public abstract class BaseCipher {
    public CipherParams[] encryptParams;
    public CipherParams[] decryptParams;
    public int keyBits;
    public int blockBits;
    public int maxKeyBits;
    public int mode;
    public int padding;
    public byte[] encryptKey;
    public byte[] decryptKey;

    public void initEncryptKey(byte[] key) {
        encryptKey = key;
    }

    public void initDecryptKey(byte[] key) {
        decryptKey = key;
    }

    public abstract void setRandomEncryptKey() throws CodecIOException;

    public abstract void setRandomDecryptKey() throws CodecIOException;

    public abstract BlockTransformer newEncryptor(byte[] key, byte[] iv) throws CodecIOException;

    public abstract BlockTransformer newDecryptor(byte[] key, byte[] iv) throws CodecIOException;
}
