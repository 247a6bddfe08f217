package app.crypto;

/**
 * Failure of a crypto lookup or operation. Unchecked: CcmMode calls code declaring it from
 * methods that declare only ParseException.
 */
public class CodecIOException extends RuntimeException {

    public CodecIOException(String message) {
        super(message);
    }
}
