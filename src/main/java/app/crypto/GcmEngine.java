package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AEAD core of CipherFactory: AES-GCM, handed on to the JDK. The data runs through AES-CTR
 * from GCM's first counter block, so each call gives its output at once, while a GCM encryption
 * of the same plaintext runs beside it for the tag.
 */
public class GcmEngine {

    public static void init(CipherState state) {
        state.phase = 1;
    }

    public static void setKey(CipherState state, byte[] key) {
        state.key = key;
    }

    public static void setIv(CipherState state, byte[] iv) throws Exception {
        SecretKeySpec key = new SecretKeySpec(state.key, "AES");
        state.tagger = gcm(key, iv);
        // GCM's first keystream block, deciphered, is its first counter block for any nonce length.
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, key);
        byte[] counter = aes.doFinal(gcm(key, iv).doFinal(new byte[16]), 0, 16);
        state.keystream = Cipher.getInstance("AES/CTR/NoPadding");
        state.keystream.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(counter));
        state.phase = 2;
    }

    /**
     * Writes cipher from plain when encrypting, and plain from cipher when decrypting.
     */
    public static void transform(CipherState state, byte[] plain, byte[] cipher, boolean encrypt)
            throws Exception {
        if (encrypt) {
            state.keystream.update(plain, 0, plain.length, cipher, 0);
        } else {
            state.keystream.update(cipher, 0, cipher.length, plain, 0);
        }
        state.tagger.update(plain);
    }

    /**
     * Fills tag with the first tag.length bytes of the message's tag; the next transform starts a
     * new message.
     */
    public static void computeTag(CipherState state, byte[] tag) throws Exception {
        byte[] last = state.tagger.doFinal();
        System.arraycopy(last, last.length - 16, tag, 0, tag.length);
        state.phase = 0;
    }

    static Cipher gcm(SecretKeySpec key, byte[] iv) throws Exception {
        Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
        gcm.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        return gcm;
    }
}
