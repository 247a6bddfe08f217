package app.crypto;

/**
 * Per-direction cipher state of a CryptoContext: the cipher id and padding flag it was made for,
 * the IV loaded into it and its last output.
 */
public class TlsCrypto {
    public int cipher;
    public boolean padding;
    public byte[] output;
    public byte[] iv;
    // One cipher block.
    public byte[] ivBuffer = new byte[16];

    public static TlsCrypto create(int cipher, boolean padding) {
        TlsCrypto state = new TlsCrypto();
        state.cipher = cipher;
        state.padding = padding;
        return state;
    }
}
