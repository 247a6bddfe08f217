package app.crypto;

/**
 * Unchecked failure to parse or validate data, with a numeric code.
 */
public class ParseException2 extends RuntimeException {
    public int code;

    public ParseException2(int code, String message) {
        super(message);
        this.code = code;
    }
}
