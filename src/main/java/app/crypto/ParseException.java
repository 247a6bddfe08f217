package app.crypto;

/**
 * Bad input to an AEAD mode, or a packet that fails its authentication.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
