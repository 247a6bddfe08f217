package app.crypto;

/**
 * A cipher block; ComponentSet holds one.
 */
public class CipherBlock {
}
