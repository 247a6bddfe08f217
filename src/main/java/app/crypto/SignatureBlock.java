package app.crypto;

/**
 * A named public or private key block with its parameters.
 */
public class SignatureBlock {
    public String algorithm;
    public byte[] params;
    public byte[] publicX;
    public byte[] publicY;
    public byte[] publicKey;
    public byte[] privateData;
    public byte[] privateKey;

    public boolean hasPrivateKey() {
        return privateKey != null && privateKey.length > 0;
    }
}
