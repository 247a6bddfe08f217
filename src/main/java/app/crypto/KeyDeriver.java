package app.crypto;

/**
 * Key derivation function.
 * Derives key material from a password/passphrase and a block counter.
 */
public class KeyDeriver {

    // Algorithm name for key derivation
    public String algorithm = NodeMessages.getText(0, 4, 114);

    /**
     * Constructs a KeyDeriver with the default algorithm.
     */
    public KeyDeriver() {
    }

    /**
     * Sets the algorithm to use for key derivation.
     *
     * @param algorithm The algorithm name
     * @throws Exception if algorithm is null
     */
    public void setAlgorithm(String algorithm) throws Exception {
        if (algorithm == null) {
            throw new NullArgumentException(
                NodeMessages.getText(4, 5, 70));
        }
        this.algorithm = algorithm;
    }

    /**
     * Derives key material from the password.
     *
     * @param password      The password/passphrase
     * @param desiredLength Desired length of output key material
     * @return Derived key material
     */
    public byte[] derive(byte[] password, int desiredLength)
            throws CodecIOException {

        if (password == null) {
            throw new NullArgumentException(
                NodeMessages.getText(9, 7, 48));
        }

        if (desiredLength < 0) {
            throw new IndexOutOfBoundsException(
                NodeMessages.getText(16, 39, 76));
        }

        byte[] result = new byte[desiredLength];

        // Create the primitive used for key derivation
        Digest cipher = CodecUtil.createDigest(algorithm);
        byte[] counter = new byte[4];
        int blockSize = cipher.bitLength / 8;
        int blockIndex = 0;

        // Process blocks until we have enough key material
        for (int pos = 0; pos < desiredLength; pos += blockSize) {
            // Build 4-byte big-endian counter
            counter[0] = (byte)(blockIndex >> 24);
            counter[1] = (byte)(blockIndex >> 16);
            counter[2] = (byte)(blockIndex >> 8);
            counter[3] = (byte)(blockIndex);

            // Feed the password and make a copy of it
            byte[] keyCopy = new byte[password.length];
            cipher.update(password, 0, password.length);
            System.arraycopy(password, 0, keyCopy, 0, password.length);

            // Feed the counter
            cipher.process(counter, 0, 4);
            byte[] blockOutput = cipher.output;

            // Copy to result
            int remaining = desiredLength - pos;
            if (blockSize <= remaining) {
                System.arraycopy(blockOutput, 0, result, pos, blockSize);
            } else {
                System.arraycopy(blockOutput, 0, result, pos, remaining);
            }

            cipher.reset();
            blockIndex++;
        }

        return result;
    }
}
