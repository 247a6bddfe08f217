package app.crypto;

/**
 * Object identifiers that choose how an element's parameters or content are read.
 */
public class AlgorithmIds {
    // AlgorithmIdentifier parameters (ChainedCodec).
    public static final String PBES2 = "1.2.840.113549.1.5.13";       // PBES2 (RFC 8018)
    public static final String EC_PUBLIC_KEY = "1.2.840.10045.2.1";   // id-ecPublicKey: a named curve (RFC 5480)
    public static final String PBKDF2 = "1.2.840.113549.1.5.12";      // PBKDF2 (RFC 8018)
    public static final String DES_EDE3_CBC = "1.2.840.113549.3.7";   // des-ede3-cbc: an IV (RFC 8018)
    public static final String RC2_CBC = "1.2.840.113549.3.2";        // rc2-cbc: version and IV (RFC 8018)
    // ContentInfo content types (PKCS #7, RFC 2315).
    public static final String DATA = "1.2.840.113549.1.7.1";         // data
    public static final String SIGNED_DATA = "1.2.840.113549.1.7.2";  // signedData
}
