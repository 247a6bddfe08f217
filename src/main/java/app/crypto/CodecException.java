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

    public CodecException(String message) {
        super(message);
    }

    /**
     * The exception's message, or its class name when it has none.
     */
    public static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}
