package app.crypto;

/**
 * Holds key bits, IV bits and a mode value.
 */
public class CipherSpec extends BaseBufferSet {

	// Buffer to store the key bits
	public Buffer keyBits = new Buffer();
	// Buffer to store the IV bits
	public Buffer ivBits = new Buffer();

	// Cipher mode
	public int mode = 2;
	public int padding = 1;
	public int blockBits = 128;

	/**
	 * Creates an AES encryptor for this spec's mode and padding.
	 */
	public CipherInstance createCipher(byte[] key, byte[] iv) throws CodecIOException {
		return new AesEncryptor(key, iv, mode, padding, blockBits);
	}

	/**
	 * Clone the CipherSpec object.
	 * @return A clone of the object
	 * @throws CloneNotSupportedException if cloning is not supported
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// Clone the object using the parent class method
		return super.clone();
	}

	/**
	 * Compare the CipherSpec object with another object for equality.
	 * @param obj The object to compare with
	 * @return true if the objects are equal, false otherwise
	 */
	@Override
	public boolean equals(Object obj) {

		// Any CipherSpec compares by key bits, IV bits and mode. hashCode stays with the parent,
		// so equal specs may hash differently.
		if (obj instanceof CipherSpec) {
			// Cast the object to CipherSpec type
			CipherSpec spec = (CipherSpec) obj;
			// Check the equality of key bits, IV bits and the mode
			return spec.keyBits.contentEquals(this.keyBits.toByteArray()) &&
			       spec.ivBits.contentEquals(this.ivBits.toByteArray()) &&
			       spec.mode == this.mode;
		}
		// Fall back to the parent comparison
		return super.equals(obj);
	}

	/**
	 * Generate a hash code for the CipherSpec object.
	 * @return The hash code for the object
	 */
	@Override
	public int hashCode() {

		// Generate the hash code using the parent class method
		return super.hashCode();
	}

}
