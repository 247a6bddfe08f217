/*
 * Creates authenticated encryptors and decryptors: the constructor fills the parameter tables and
 * fixes 256-bit keys, 128-bit blocks and IVs, and 96-bit tags, and the two factory methods pass
 * these sizes to the inner classes. Each inner class expands a key into round keys at
 * construction. It then sends data through GcmEngine, which is loaded with key and nonce whenever
 * the state is not in phase 2. The encryptor computes the tag in processFinal and getTag returns
 * the tag stored by the latest such call. The decryptor decrypts in processFinal, recomputes the
 * tag and compares it with the one supplied, throwing on mismatch.
 */
package app.crypto;


public class CipherFactory extends CipherFactoryBase {

	public CipherFactory() throws CodecIOException 
	{
    	blockParams = new CipherParams[] {
    		new CipherParams(128, 128, 0) 
    	};

    	keyParams = new CipherParams[] {
    		new CipherParams(128, 256, 8),
    	};
		
    	nonceParams = new CipherParams[] {
    		new CipherParams(96, 128, 8)
    	};

		// keyBits drives generateKey (256 / 8 = 32 random bytes), and the 96 tag bits set below
		// give 12-byte tags in both inner classes.
		keyBits = 256;
		blockBits = 128;
		ivBits = 128;
		setTagBits(96);
	}
	

	@Override
	public TaggedCipher createDecryptor(
		byte[] key,
		byte[] keyIV,
		byte[] nonce,
		byte[] tag) throws CodecIOException
	{
        return new TagVerifyingDecryptor(key, keyIV, nonce, tag, tagBits, ivBits);
	}

	@Override
	public TaggedCipher createEncryptor(
		byte[] key, 
		byte[] keyIV,
		byte[] nonce
		) throws CodecIOException
	{
      return new TagProducingEncryptor(key, keyIV, nonce, tagBits, ivBits);
	}



	public class TagVerifyingDecryptor extends BlockCipherBase implements TaggedCipher {

		public CipherState state = new CipherState();
	    public byte[] key = null;
	    public byte[] nonce = null;
	    public byte[] tag = null;
	    public int tagBits = 96;
	    
		public TagVerifyingDecryptor(byte[] key, byte[] keyIV, byte[] nonce, byte[] tag, int tagBits, int ivBits) 
				throws CodecIOException {
			super(keyIV, 16, 16, 1, 1, ivBits);
	            
            active = true;
            ready = true;

			// Filled by BlockCipherEngine.expandKey below, which also returns the round count kept
			// in state.rounds.
			state.roundKeys = new int[64];
			
			this.key = keyIV;
			this.nonce = nonce;
        	this.tag = tag;
        	this.tagBits = tagBits;

			state.rounds = BlockCipherEngine.expandKey(
					key, 0, key.length, state.roundKeys, new int[64]);
		}
		
		@Override
		public void transformBlock() throws Exception
		{
	   		block = transformData(block);
	    }
	    
		@Override
		public byte[] processFinal(byte[] in, int offset, int length) throws Exception {

        	if (offset + length > in.length) {
        		throw new Exception(
        			Strings.lookup(58, 58, 114));
        	}
        	
        	// A tag must be supplied unless tagBits is 0, and the next check then requires exactly
        	// tagBits / 8 bytes, 12 for the default 96.
        	if (tag.length <= 0 && tagBits != 0) {
        		throw new CodecException(
        			Strings.lookup(116, 22, 60));
        	}

       		String error = Strings.lookup(138, 38, 89);
        	
        	if (tagBits / 8 != tag.length) {
        		throw new CodecException(2001, error);
        	}

        	byte[] sourceText = new byte[length];

        	System.arraycopy(in, offset, sourceText, 0, length);

        	byte[] plainText = transformData(sourceText);

			byte[] testTag = new byte[tag.length];
			
			// The tag is recomputed from the state after decryption and compared byte by byte, so
			// plaintext is returned only if every byte matches; otherwise the same error 2001 as
			// for a wrong tag length is thrown.
			GcmEngine.computeTag(state, testTag);
			
			for (int i = 0; i < tag.length; i++) {
				if (testTag[i] != tag[i]) {
	        		throw new CodecException(2001, error);
				}
			}
			
			return plainText;
		}
		
		@Override
		public void reset(byte[] key, byte[] nonce, byte[] tag, int tagBits) throws CodecIOException {
	           // Only the fields change; the state, including the round keys expanded in the
	           // constructor, is left as it was.
	           this.key = key;
	           this.nonce = nonce;
	           this.tag = tag;
	           this.tagBits = tagBits;
		}

		public byte[] transformData(byte[] input) throws Exception
		{
	        // Key and nonce are loaded into the state only while its phase is not 2, so once phase
	        // 2 is reached later calls go on with the values already loaded.
	        if (state.phase != 2) {
	            GcmEngine.init(state);
	            GcmEngine.setKey(state, key);
	        	GcmEngine.setIv(state, nonce);
	        }

	        byte[] output = new byte[input.length];

	        GcmEngine.transform(state, output, input, false);
	        
	        return output;
	    }

		@Override
		public byte[] getTag() {
			return tag;
		}
		
		@Override
		public void setTag(byte[] tag) {
			this.tag = tag;
		}
	}
		
	
	@Override
	public void generateNonce() throws CodecIOException 
	{
		// 12 random bytes make a 96-bit nonce.
		setNonce(
			RandomBytes.generate(12));
	}

	@Override
	public void generateKey() throws CodecIOException 
	{
		setKey(
			RandomBytes.generate(
				keyBits / 8));
	}



	public class TagProducingEncryptor 
		extends FeedbackMode
		implements TaggedCipher {
	
		public CipherState state = new CipherState();
		public byte[] key = null;
		public byte[] nonce = null;
		public int tagBits = 96;

		public TagProducingEncryptor(
			byte[] key,
			byte[] keyIV,
			byte[] nonce,
			int tagBits, 
			int ivBits) throws CodecIOException {

			super(keyIV, 16, 16, 1, 1, ivBits);

            active = true;
            ready = true;

			state.roundKeys = new int[64];
			
			this.key = keyIV;
			this.nonce = nonce;
			this.tagBits = tagBits;

			state.rounds = BlockCipherEngine.expandKey(
					key, 0, key.length, state.roundKeys, new int[64]);
	    }
	    
		@Override
		public void nextBlock() throws Exception {
            block = transformData(block);
	    }

		@Override
		public void checkParams(byte[] key, byte[] nonce, int tagBits) throws CodecIOException {
	           // As in the decryptor's reset, only the fields change and the state is not rebuilt.
	           this.key = key;
	           this.nonce = nonce;
	           this.tagBits = tagBits;
		}
		
			
		@Override
		public byte[] processFinal(byte[] in, int offset, int length) throws Exception {

			if (offset + length > in.length) {
				throw new Exception(
					Strings.lookup(0, 58, 109));
			}

			byte[] sourceText = new byte[length];
			
			byte[] plainText = new byte[length];
			 System.arraycopy(in, offset, plainText, 0, length);

			byte[] output = transformData(plainText);

			// The tag is tagBits / 8 bytes long, 12 for 96 bits, and is kept in state.tag so that
			// getTag can return it.
			byte[] tag = new byte[this.tagBits / 8];
			GcmEngine.computeTag(state, tag);
			state.tag = tag;
			
			return output;
		}

		public byte[] transformData(byte[] input) throws Exception 
		{
	        if (state.phase != 2) {

	            GcmEngine.init(state);
	            
	            GcmEngine.setKey(state, key);
	        	
	        	GcmEngine.setIv(state, nonce);
	        }

	        byte[] output = new byte[input.length];

	        GcmEngine.transform(state, input, output, true);
	        
	        return output;
			
		}

		@Override
		public byte[] getTag() {
			return state.tag;
		}


		/**
		 * The tag comes only from processFinal, so a value set here is ignored.
		 */
		@Override
		public void setTag(byte[] tag) {
		}
			
	}
	
}
