package app.crypto;

/**
 * Thrown when a required argument is null.
 */
public class NullArgumentException extends RuntimeException {

    public NullArgumentException(String message) {
        super(message);
    }
}
