package app.crypto;

/**
 * SHA3-224 set up on KeccakDigest with a 224-bit output; 0xe0 is 224.
 */
public class Sha3_224Digest extends KeccakDigest {
    public Sha3_224Digest() {
        bitLength = 0xe0;
        rate = 144;
        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Sha3_224Digest d = new Sha3_224Digest();
        copyStateTo(d);
        return d;
    }
}
