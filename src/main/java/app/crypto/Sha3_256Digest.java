/*
 * Configures the Keccak sponge for a 256-bit output with a 136-byte rate, and clone copies the
 * state into a fresh instance.
 */
package app.crypto;

/**
 * 256-bit digest with a 136-byte rate.
 */
public class Sha3_256Digest extends KeccakDigest
{
    public Sha3_256Digest()
    {
        bitLength = 256;
        rate = 1088 / 8;
        reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        Sha3_256Digest copy = new Sha3_256Digest();
        
        copyStateTo(copy);

        return copy;
    }
}
