package app.crypto;

/**
 * Base of the AEAD modes.
 */
public class BaseAeadMode {
}
