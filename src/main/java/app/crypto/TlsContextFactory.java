package app.crypto;

import javax.security.auth.x500.X500Principal;

/**
 * Certificate names.
 */
public class TlsContextFactory {

    /**
     * The canonical form of a DER X.500 name: names that match give equal strings.
     */
    public static String nameOf(byte[] derName) {
        return new X500Principal(derName).getName(X500Principal.CANONICAL);
    }
}
