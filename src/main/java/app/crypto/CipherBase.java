package app.crypto;

/**
 * Marker of the cipher classes (TaggedCipher extends it).
 */
public interface CipherBase {
}
