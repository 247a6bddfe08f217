package app.crypto;

/**
 * A cipher instance as CipherEngine hands it out.
 */
public interface BlockTransformer {
}
