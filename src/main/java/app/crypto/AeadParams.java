package app.crypto;

/**
 * Key, nonce, associated data and tag of one AEAD packet; the tag is macSize bytes.
 */
public class AeadParams {
    public byte[] key;
    public byte[] nonce;
    public byte[] associatedData;
    public byte[] tag;
    public int macSize;
}
