package app.crypto;

/**
 * Base of the buffer sets.
 */
public class BaseBufferSet {
}
