package app.crypto;

/**
 * Discrete-log key material as unsigned big-endian bytes: p, q, g, y = g^x mod p and x.
 */
public class DhKey {
    public byte[] prime;
    public byte[] subprime;
    public byte[] generator;
    public byte[] publicValue;
    public byte[] privateValue;
}
