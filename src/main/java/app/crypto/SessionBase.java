package app.crypto;

/**
 * Base of the sessions; only the member the certificate chain parser reads is here.
 */
public class SessionBase {
    public static byte[] sharedBytes;
}
