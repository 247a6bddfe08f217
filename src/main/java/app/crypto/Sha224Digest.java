/*
 * Configures GeneralDigest with bitLength 0xe0 (224) and rate 144, then resets it; clone copies
 * the current state into a fresh instance.
 */
package app.crypto;

public class Sha224Digest extends GeneralDigest {
    public Sha224Digest() {
        bitLength = 0xe0;
        rate = 144;
        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Sha224Digest d = new Sha224Digest();
        copyStateTo(d);
        return d;
    }
}
