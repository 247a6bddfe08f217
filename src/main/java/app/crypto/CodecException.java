package app.crypto;

/**
 * Unchecked failure of a codec or crypto operation, with a numeric code.
 */
public class CodecException extends RuntimeException {
    public int code;

    public CodecException(int code, String message) {
        super(message);
        this.code = code;
    }
}
