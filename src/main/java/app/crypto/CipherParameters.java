package app.crypto;

/**
 * The parts of one message for AeadCipher: what its spec says, the IV, the nonce, the ciphertext
 * and the tag.
 */
public class CipherParameters {
    public Spec spec = new Spec();
    public Buffer iv = new Buffer();
    public Buffer nonce = new Buffer();
    public Buffer ciphertext = new Buffer();
    public Buffer mac = new Buffer();

    /**
     * How the message is made: its compression name ("" for none), its header (authenticated as
     * associated data), AES-GCM (aead) or AES-CBC with HMAC-SHA-2 (siv), whether a nonce is
     * forbidden or may be left out, and the key length in bytes.
     */
    public static class Spec {
        public String transform = "";
        public byte[] header = new byte[0];
        public boolean aead;
        public boolean siv;
        public boolean noNonce;
        public boolean optionalNonce;
        public int keyLength;

        public String transformName() {
            return transform;
        }

        public void writeTo(Buffer aad) {
            aad.set(header);
        }

        public boolean isAeadMode() {
            return aead;
        }

        public boolean isSivMode() {
            return siv;
        }

        public boolean rejectsNonce() {
            return noNonce;
        }

        public boolean nonceOptional() {
            return optionalNonce;
        }

        public int keyLength() {
            return keyLength;
        }
    }
}
