package app.crypto;

/**
 * Key state of TeaEncryptor: the 16-byte TEA key as four big-endian words.
 */
public class KeyState {

    public int[] words = new int[4];

    public void load(byte[] key) {
        TeaCipher.readWords(key, words);
    }
}
