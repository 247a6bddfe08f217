package app.crypto;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HMAC (13: SHA-256, 14: SHA-384, 15: SHA-512) keyed from keyBuffer, handed on to
 * javax.crypto.
 */
public class HmacEngine {
    public String algorithm;
    public boolean enabled;
    public Buffer keyBuffer = new Buffer();
    public Mac mac;

    public HmacEngine(Object owner, Object lock) {
    }

    public void selectAlgorithm(int id) {
        switch (id) {
            case 13: algorithm = "HmacSHA256"; break;
            case 14: algorithm = "HmacSHA384"; break;
            case 15: algorithm = "HmacSHA512"; break;
            default: throw new CodecException("unknown MAC algorithm: " + id);
        }
    }

    /**
     * Adds data to the MAC; with last, returns the MAC and starts a new one, else returns null.
     */
    public byte[] process(byte[] data, boolean last) {
        try {
            if (mac == null) {
                mac = Mac.getInstance(algorithm);
                mac.init(new SecretKeySpec(keyBuffer.toByteArray(), algorithm));
            }
            mac.update(data);
            if (!last) {
                return null;
            }
            byte[] result = mac.doFinal();
            mac = null;
            return result;
        } catch (GeneralSecurityException e) {
            throw new CodecException(e.toString());
        }
    }
}
