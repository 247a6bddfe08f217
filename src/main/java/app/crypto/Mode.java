package app.crypto;

/**
 * An AES spec that keeps its key and IV (in keyBits and ivBits) and makes the encryptor and the
 * decryptor for them in its mode and padding.
 */
public class Mode extends CipherSpec {

    public void setKey(byte[] key) {
        keyBits.set(key);
    }

    public void setNonce(byte[] nonce) {
        ivBits.set(nonce);
    }

    public CipherInstance createEncryptor() throws CodecIOException {
        return createCipher(keyBits.toByteArray(), ivBits.toByteArray());
    }

    public CipherInstance createDecryptor() throws CodecIOException {
        return new AesDecryptor(keyBits.toByteArray(), ivBits.toByteArray(), mode, padding, blockBits);
    }
}
