package app.crypto;

/**
 * Base of the session components: a shared lock, a recorded failure, and named properties that
 * subclasses answer before handing unknown names up to here.
 */
public class SessionBase {
    // Read by the certificate chain parser; nothing here sets it.
    public static byte[] sharedBytes;
    public Object lock;
    public boolean done;
    // The failure recorded by fail, thrown by the next checkError.
    public Object result;

    public SessionBase(Object lock) {
        this.lock = lock != null ? lock : this;
    }

    /**
     * Entry point for a named property; the session properties are answered by handleCommand.
     */
    public String handleProperty(PropertyRequest request) throws CodecException {
        return handleCommand(request);
    }

    /**
     * Reached only by names no subclass knows.
     */
    public String handleCommand(PropertyCommand token) throws ParseException2 {
        throw new ParseException2(101, "Unknown property: " + token.name);
    }

    public void onFinish(boolean failed) {
    }

    public void onError(int code, String message) {
    }

    public void fail(Exception e) {
        this.result = e;
    }

    public void checkError() throws ParseException2 {
        if (this.result instanceof RuntimeException) {
            throw (RuntimeException) this.result;
        }
    }
}
