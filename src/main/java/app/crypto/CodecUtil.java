package app.crypto;

/**
 * Shared helpers of the codec and crypto classes.
 */
public class CodecUtil {

    /**
     * Returns a new digest for a standard algorithm name (MD4, MD5, SHA-224, SHA-256, SHA3-224,
     * SHA3-256, any case).
     */
    public static Digest createDigest(String name) throws CodecIOException {
        switch (name.toUpperCase()) {
            case "MD4": return new Md4Digest();
            case "MD5": return new Md5Digest();
            case "SHA-224": return new Sha224Digest();
            case "SHA-256": return new Sha256Digest();
            case "SHA3-224": return new Sha3_224Digest();
            case "SHA3-256": return new Sha3_256Digest();
            default: throw new CodecIOException("unknown digest: " + name);
        }
    }

    /**
     * Returns a new, empty parameter of the given kind.
     */
    public static Object decodeValue(int kind) {
        ParamHolder holder = new ParamHolder();
        holder.encodedData = kind;
        return holder;
    }

    /**
     * Joins the bytes of two parameters, each encoded or raw, in order; a missing one adds none.
     */
    public static byte[] buildBytes(ParamHolder first, ParamHolder second) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (ParamHolder p : new ParamHolder[] {first, second}) {
            byte[] b = p == null ? null : p.isEncoded() ? p.value : p.rawBytes;
            if (b != null) out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }
}
