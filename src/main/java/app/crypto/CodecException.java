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
     * Wraps an I/O failure (code 700), keeping its message, or its class name when it has none.
     */
    public CodecException(Throwable cause) {
        super(describe(cause), cause);
        this.code = 700;
    }

    /**
     * A failure's message, or its class name when it has none.
     */
    public static String describe(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }
}
