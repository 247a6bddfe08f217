package app.crypto;

/**
 * RSA key material as unsigned big-endian bytes: n, e, d, the primes p and q, d mod (p-1),
 * d mod (q-1) and the inverse of q mod p.
 */
public class KeyShare {
    public byte[] modulus;
    public byte[] publicExponent;
    public byte[] privateExponent;
    public byte[] prime1;
    public byte[] prime2;
    public byte[] exponent1;
    public byte[] exponent2;
    public byte[] coefficient;
}
