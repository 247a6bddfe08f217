package app.crypto;

/**
 * Cryptographic context holding the cipher state and a counter.
 */
public class CryptoContext {

    public boolean initialized = false;
    public TlsCrypto state;
    /**
     * Starts at 0 and is reset to 0 by reset().
     */
    public long counter = 0;
    public int mode;
    public boolean padding = true;

    /**
     * Check if the CryptoContext is initialized
     * @return true if initialized, false otherwise
     */
    public boolean isInitialized() {

        // Return the initialization status of the CryptoContext
        return initialized;

    }

    /**
     * Create the cipher state for the given cipher
     * @param cipher The cipher to be used
     * @throws Exception on any initialization error
     */
    public void initCipher(int cipher) throws Exception {

        // Initiate the cipher with the provided cipher and padding mode
        this.state = TlsCrypto.create(cipher, this.padding);

    }

    /**
     * Get the output data of the cipher
     * @return A byte array containing the output data
     */
    public byte[] getOutput() {

        // Return the output of the cipher
        return this.state.output;
	}

    /**
     * Get the next counter value
     * @return The next counter value
     */
    public long nextCounter() {

        // Get the current counter value and increment for next use
        return counter++;

    }

    /**
     * Reset the CryptoContext state
     * - Set initialized to true
     * - Set counter to 0
     */
    public void reset() {

        // Mark as initialized and set counter to 0
        initialized = true;
        // The next nextCounter() call returns 0, because it post-increments.
        counter = 0;

    }

    /**
     * Set the IV for the cipher
     * @param iv The initialization vector
     * @throws CodecIOException if loading the IV fails
     */
    public void setIv(byte[] iv) throws CodecIOException {

        // Load the iv into the cipher state's buffer and keep a reference to it
        IvLoader.load(this.state.ivBuffer, iv);
        // The caller's array is kept by reference, not copied.
        this.state.iv = iv;

    }
  
}
