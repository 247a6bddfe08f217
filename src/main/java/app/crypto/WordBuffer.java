package app.crypto;

/**
 * A buffer of words; BufferSet holds four.
 */
public class WordBuffer {
}
