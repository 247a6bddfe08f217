package app.crypto;

/**
 * Base of the digests in this package: a digest of bitLength bits, fed by
 * update and finished by digest.
 */
public abstract class Digest {
    public int bitLength;
    // The finished digest; Md5Digest keeps it in hash, the others in output.
    public byte[] hash;
    public byte[] output;
    // CbcMac sets it to half its block size
    public int macBits;

    public abstract void update(byte[] in, int offset, int length);

    public abstract void reset();

    public abstract byte[] digest();

    /**
     * Feeds the last piece and finishes, leaving the digest in output.
     */
    public void process(byte[] in, int offset, int length) {
        update(in, offset, length);
        output = digest();
    }
}
