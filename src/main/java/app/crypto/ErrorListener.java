package app.crypto;

/**
 * Receives error codes with their messages.
 */
public interface ErrorListener {
    /**
     * Called with the error code first and its message second.
     */
    void onError(int code, String message);
}
