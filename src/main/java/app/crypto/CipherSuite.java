/*
 * Configures a JCE-backed symmetric cipher from an algorithm name and an optional provider, and
 * fixes key, IV and block sizes for the recognized names. createEncryptor and createDecryptor hand
 * the current mode, padding and IV size to inner transforms, which build an algorithm/mode/padding
 * transformation string from the static name lookups. Each transform creates its JCE Cipher
 * lazily, on the first process or processFinal call. generateKey builds one KeyGenerator per suite
 * and reuses it for later keys.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
*
* JCE symmetric cipher
*
* Cipher with variable block and key bits
*/
public class CipherSuite extends AbstractCipherSuite {
	/**
	 * Null selects the default JCE provider lookup in every getInstance call made by this suite
	 * and its transforms.
	 */
	public String provider;
	public String algorithm;
	/**
	 * Created on the first generateKey call and reused by every later one.
	 */
	public KeyGenerator keyGenerator = null;
	/**
	* Use the provided JRE standard cipher
	*
	* @param algorithm algorithm
	* @param provider provider
	*/
	public CipherSuite(String algorithm, String provider) {
		// Upper-casing makes the name checks below ignore the caller's case, and the upper-case
		// name is also the name JCE later receives.
		this.algorithm = algorithm.toUpperCase();
		this.provider = provider;
		// The first recognized name gets fixed 128-bit key and IV sizes, a 256-bit block, and mode
		// and padding codes of 1.
		if (this.algorithm.equals(IntTripleFormatter.formatIntTripleFourth(188, 3, 10))) {
			this.keyParams = new CipherParams[]{ new CipherParams(128, 256, 64) };
			this.ivParams = new CipherParams[]{ new CipherParams(128, 128, 0) };
			this.keyBits = 128;
			this.ivBits = 128;
			this.blockBits = 256;
			this.mode = 1;
			this.padding = 1;
		}
		else if (this.algorithm.equals(IntTripleFormatter.formatIntTripleFourth(191, 4, 75)) || this.algorithm.equals(IntTripleFormatter.formatIntTripleFourth(195, 9, 65))) {
			// Either of two accepted names is replaced by one name before it reaches JCE. Mode and
			// padding are not set in this branch.
			this.algorithm = IntTripleFormatter.formatIntTripleFourth(204, 6, 31);
			this.keyParams = new CipherParams[]{ new CipherParams(128, 192, 64) };
			this.blockBits = 128;
			this.keyBits = 128;
			this.ivBits = 64;
		}
	}

	@Override
	public void generateRandomKey() throws CodecIOException {
		// The byte count is keyBits / 8, so 128 bits gives 16 random bytes. The key is passed to
		// initKey, not setKey.
		initKey(RandomBytes.generate(this.keyBits / 8));
	}
	
	@Override
	public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CodecIOException {
		// The mode, padding and ivBits values are read at call time, so changes to these fields
		// apply to transforms created afterwards.
		return new DecryptTransform(key, iv, this.mode, this.padding, this.ivBits, this.algorithm, this.provider);
	}
	/**
	* Creates a JCE encryption cipher
	*
	* @param key cipher key
	* @param iv initialization vector
	* @return instance
	* @throws CodecIOException CodecIOException
	*/
	
	@Override
	public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CodecIOException {
		return new EncryptTransform(key, iv, this.mode, this.padding, this.ivBits, this.algorithm, this.provider);
	}
	/**
	* Generate a key
	*
	* @throws CodecIOException CodecIOException
	*/
	
	@Override
	public void generateKey() throws CodecIOException {
		// Generator lookup and init happen only once, so the init size in force at the first call
		// is the one used for every later key.
		if (this.keyGenerator == null) {
			try {
				if (this.provider != null) {
					this.keyGenerator = KeyGenerator.getInstance(this.algorithm, this.provider);
				}
				else {
					this.keyGenerator = KeyGenerator.getInstance(this.algorithm);
				}
			}
			catch (Exception e) {
				// A lookup failure for the provider or the algorithm is rethrown with only its
				// message kept.
				throw new CodecIOException(e.getMessage());
			}
			// The generator is initialized with blockBits, which is 256 for the first recognized
			// name.
			this.keyGenerator.init(this.blockBits);
		}
		this.setKey(this.keyGenerator.generateKey().getEncoded());
	}
	/**
	 * Maps mode codes 1 through 6 to JCE mode names. Any other code yields an empty string, which
	 * leaves the middle segment of the transformation empty.
	 */
	public static String getModeName(int mode) {
		String result = "";
		switch (mode) {
			case 6: {
				result = IntTripleFormatter.formatIntTripleFourth(225, 3, 87);
				break;
			}
			case 1: {
				result = IntTripleFormatter.formatIntTripleFourth(210, 3, 114);
				break;
			}
			case 2: {
				result = IntTripleFormatter.formatIntTripleFourth(213, 3, 19);
				break;
			}
			case 3: {
				result = IntTripleFormatter.formatIntTripleFourth(216, 3, 80);
				break;
			}
			case 4: {
				result = IntTripleFormatter.formatIntTripleFourth(219, 3, 122);
				break;
			}
			case 5: {
				result = IntTripleFormatter.formatIntTripleFourth(222, 3, 41);
				break;
			}
		}
		return result;
	}
	/**
	* Get the name for the given code
	*
	* @param padding code
	* @param provider provider
	* @return name
	* @throws CodecIOException CodecIOException
	*/
	public static String getPaddingName(int padding, String provider) throws CodecIOException {
		// Unknown codes return an empty padding segment. Code 3 always throws, and code 2 picks
		// one of two names depending on whether a provider is given.
		String result = "";
		switch (padding) {
			case 1: {
				result = IntTripleFormatter.formatIntTripleFourth(228, 9, 35);
				break;
			}
			case 5: {
				result = IntTripleFormatter.formatIntTripleFourth(261, 17, 95);
				break;
			}
			case 2: {
				if (provider == null) {
					result = IntTripleFormatter.formatIntTripleFourth(237, 12, 126);
				}
				else {
					result = IntTripleFormatter.formatIntTripleFourth(249, 12, 63);
				}
				break;
			}
			case 4: {
				result = IntTripleFormatter.formatIntTripleFourth(278, 12, 32);
				break;
			}
			case 3: {
				throw new CodecIOException(IntTripleFormatter.formatIntTripleFourth(290, 21, 58));
			}
		}
		return result;
	}
	public class EncryptTransform extends FeedbackMode {
		public Cipher cipher = null;
		public String provider;
		public String algorithm;
		public String transformation;
		public byte[] key;
		/**
		 * The transformation is built before this.provider is assigned, so padding code 2 reads the
		 * provider argument.
		 */
		public EncryptTransform(byte[] key, byte[] iv, int mode, int padding, int bits, String algorithm, String provider) throws CodecIOException {
			super(iv, 16, 16, mode, padding, bits);
			this.algorithm = algorithm;
			// the provider field is not yet assigned at this point
			this.transformation = new StringBuilder().append(algorithm).append("/").append(CipherSuite.getModeName(mode))
					.append("/").append(CipherSuite.getPaddingName(padding, provider)).toString();
			this.key = key;
			this.provider = provider;
		}
		@Override
		public void nextBlock() throws Exception {
			// Stepping block by block is not supported, because all the work goes through the JCE
			// cipher in process and processFinal.
			throw new CodecException(IntTripleFormatter.formatIntTripleFourth(311, 29, 52));
		}
		@Override
		public int process(byte[] buf, int pos, int length, byte[] dst, int dstPos) throws Exception {
			// The first call creates and initializes the cipher, so a bad transformation or key
			// shows up here rather than in the constructor.
			this.initCipher();
			byte[] result = this.cipher.update(buf, pos, length);
			// Cipher.update may return null while it buffers input that is shorter than a block,
			// and then 0 is reported. dst needs room for result.length bytes from dstPos.
			if (result != null) {
				System.arraycopy(result, 0, dst, dstPos, result.length);
				return result.length;
			}
			return 0;
		}
		public final void initCipher() throws Exception {
			if (this.cipher != null) {
				return;
			}
			if (this.provider != null) {
				this.cipher = Cipher.getInstance(this.transformation, this.provider);
			}
			else {
				this.cipher = Cipher.getInstance(this.transformation);
			}
			// Mode code 2 is initialized without an IV. Every other mode gets an IvParameterSpec
			// built from the parent's iv.
			this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.key, this.algorithm), (this.mode == 2) ? null : new IvParameterSpec(this.iv));
		}
		@Override
		public byte[] processFinal(byte[] buf, int pos, int length) throws Exception {
			this.initCipher();
			// doFinal emits the buffered input together with padding, then resets the cipher to
			// its initialized state, so the same transform can start a new message.
			return this.cipher.doFinal(buf, pos, length);
		}
	}
	public class DecryptTransform extends BlockTransform {
		public Cipher cipher = null;
		public String transformation;
		public String provider;
		public String algorithm;
		public byte[] key;
		public DecryptTransform(byte[] key, byte[] iv, int mode, int padding, int bits, String algorithm, String provider) throws CodecIOException {
			super(iv, 16, 16, mode, padding, bits);
			this.algorithm = algorithm;
			// the provider field is not yet assigned at this point
			this.transformation = new StringBuilder().append(algorithm).append("/").append(CipherSuite.getModeName(mode))
					.append("/").append(CipherSuite.getPaddingName(padding, provider)).toString();
			this.key = key;
			this.provider = provider;
		}
		@Override
		public void finish() throws Exception {
			// The decryptor has no finish step, so callers must end a message with processFinal.
			throw new CodecException(IntTripleFormatter.formatIntTripleFourth(340, 29, 7));
		}
		@Override
		public int process(byte[] buf, int pos, int length, byte[] dst, int dstPos) throws Exception {
			this.initCipher();
			byte[] result = this.cipher.update(buf, pos, length);
			if (result != null) {
				System.arraycopy(result, 0, dst, dstPos, result.length);
				return result.length;
			}
			return 0;
		}
		@Override
		public byte[] processFinal(byte[] buf, int pos, int length) throws Exception {
			this.initCipher();
			return this.cipher.doFinal(buf, pos, length);
		}
		public final void initCipher() throws Exception {
			if (this.cipher != null) {
				return;
			}
			if (this.provider != null) {
				this.cipher = Cipher.getInstance(this.transformation, this.provider);
			}
			else {
				this.cipher = Cipher.getInstance(this.transformation);
			}
			// Matches the encryptor's rule: mode code 2 is initialized without an IV, and every
			// other mode gets one.
			this.cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(this.key, this.algorithm), (this.mode == 2) ? null : new IvParameterSpec(this.iv));
		}
	}
}
