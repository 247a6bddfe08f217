package app.crypto;

// AES (128-bit block, 128 to 256-bit keys) cipher implementation class (extends BaseCipher)
public class CipherEngine extends BaseCipher {
	
	/**
	 * The encryptor and decryptor each get one identical parameter entry: block size 128, key size
	 * 256, round count 64.
	 */
	public CipherEngine() {
		// Initialize encryptor parameters
		encryptParams = new CipherParams[] { new CipherParams(128, 256, 64) };
		
		// Initialize decryptor parameters
		decryptParams = new CipherParams[] { new CipherParams(128, 256, 64) };
		
		// Defaults
		keyBits = 128;
		// Key lengths in bytes come from keyBits / 8, so the default gives 16-byte keys for random
		// encryption keys and new encryptors or decryptors.
		blockBits = 128;
		
		// Maximum supported key-size
		maxKeyBits = 256;
		
		// mode and padding are passed unchanged to every instance
		// this engine creates.
		mode = 1;
		
		padding = 1;
	}
	
	// Sets up random key for encryption
	@Override
	public void setRandomEncryptKey() throws CodecIOException {
		
		// Initialize with a random key of keyBits length
		initEncryptKey(RandomBytes.generate(keyBits / 8));
	}
	
	// Returns a class which implements 'BlockTransformer' for ENCRYPTION
	// NOTE: Every time this is called -> a separate BlockTransformer object is returned
	@Override
	public BlockTransformer newEncryptor(byte[] randomKey, byte[] iv) throws CodecIOException {
		
		// BlockTransformer of type: "AesEncryptor"
		return new AesEncryptor(randomKey, iv, mode, padding, blockBits);
	}
	
	// Returns a class which implements 'BlockTransformer' for DECRYPTION
	// NOTE: Every time this is called -> a separate BlockTransformer object is returned
	@Override
	public BlockTransformer newDecryptor(byte[] randomKey, byte[] iv) throws CodecIOException {

		// BlockTransformer of type: "AesDecryptor"
		return new AesDecryptor(randomKey, iv, mode, padding, blockBits);
	}
	
	// Sets up random key for decryption
	@Override
	public void setRandomDecryptKey() throws CodecIOException {
		
		// Initialize with a random key of the largest possible key size
		initDecryptKey(RandomBytes.generate(maxKeyBits / 8));
	}
}
