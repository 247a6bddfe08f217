package app.crypto;

// Implements "Blowfish" algorithm
public class BlowfishCipher extends FeedbackMode {
	
	public int[] pArray = new int[18]; // P = Array of 32-bit subkeys
	public int[] sBox0 = new int[256]; // S-box 0
	public int[] sBox1 = new int[256]; // S-box 1
	public int[] sBox2 = new int[256]; // S-box 2
	public int[] sBox3 = new int[256]; // S-box 3
		
	public BlowfishCipher(byte[] key, byte[] iv, int mode, int padding, int segmentBits) {
		super(iv, 8, 8, mode, padding, segmentBits);	
		
		// The default tables must be loaded before expandKey mixes the key into them.
		BlowfishKeys.loadDefaults(pArray, sBox0, sBox1, sBox2, sBox3);		
		BlowfishKeys.expandKey(key, null, pArray, sBox0, sBox1, sBox2, sBox3);
		
		// Marked ready only after the key schedule is complete.
		ready = true;
	}
	
	// Encrypts the current block
	@Override
	public void nextBlock() throws Exception {
		
		// Every block goes through the encrypt routine in place.
		BlowfishKeys.encryptBlock(block, pArray, sBox0, sBox1, sBox2, sBox3);
	}
}
