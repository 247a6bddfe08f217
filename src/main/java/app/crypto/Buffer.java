package app.crypto;

/**
 * A byte buffer.
 */
public class Buffer {
}
