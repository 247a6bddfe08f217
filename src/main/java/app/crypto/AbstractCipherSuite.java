package app.crypto;

/**
 * Base of the symmetric cipher descriptors: the allowed key and IV sizes as (min, max, step)
 * ranges in bits, the sizes, mode and padding in use, and the key last set.
 */
public abstract class AbstractCipherSuite extends KeyProcessor {
    public CipherParams[] keyParams;
    public CipherParams[] ivParams;
    public int keyBits;
    public int ivBits;
    public int blockBits;
    public int mode;
    public int padding;
    public byte[] key;

    public void setKey(byte[] key) {
        this.key = key;
    }

    @Override
    public void initKey(byte[] key) {
        setKey(key);
    }

    public abstract void generateRandomKey() throws CodecIOException;

    public abstract void generateKey() throws CodecIOException;

    public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CodecIOException;

    public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CodecIOException;
}
