package app.crypto;

//Implements "IDEA" decryption process
public class IdeaDecryptor extends IdeaBase {
	
	public short[] subkeys = new short[52];
	
	public IdeaDecryptor(byte[] key, byte[] iv, int mode, int padding, int segmentBits) {
		super(iv, 8, 8, mode, padding, segmentBits);
		
		int i;
		int j;
		
		// Modes 3, 4 and 6 use the encryption key schedule unchanged
		if (mode == 4 || mode == 3 || mode == 6) {
			// Expand the session key into subkeys
			IdeaKeyOps.expandKey(key, subkeys);
		}
		else {
			// Encryption subkeys are built first, then inverted and reordered into the decryption
			// schedule.
			short[] tempSubkeys = new short[52];
			
			// Expand the session key into encryption subkeys
			IdeaKeyOps.expandKey(key, tempSubkeys);
			
			// Output transformation subkeys
			subkeys[48] = IdeaKeyOps.mulInverse(tempSubkeys[0]);
			// Masking the negation to 16 bits gives the additive inverse modulo 0x10000, e.g. 1
			// becomes 0xffff.
			subkeys[49] = (short) (-tempSubkeys[1] & 0xffff);
			subkeys[50] = (short) (-tempSubkeys[2] & 0xffff);
			subkeys[51] = IdeaKeyOps.mulInverse(tempSubkeys[3]);
			
			// i starts at 4 because entries 0..3 went to the output transform. Each pass uses 6
			// subkeys, with j running 42, 36, ..., 0 for 8 rounds.
			for (i = 4, j = 42; j >= 0; j -= 6) {
				
				// Map encryption subkeys to decryption subkeys in reverse round order
				subkeys[j + 4] = tempSubkeys[i++];
				subkeys[j + 5] = tempSubkeys[i++];
	
				// Multiplicative inverse
				subkeys[j + 0] = IdeaKeyOps.mulInverse(tempSubkeys[i++]);
				
				// Rounds other than the first store the two additive inverses swapped. The first
				// round keeps them in order.
				if (j > 0) {
					// Additive inverses (modulo 0x10000)
					subkeys[j + 2] = (short) (-tempSubkeys[i++] & 0xffff);
					subkeys[j + 1] = (short) (-tempSubkeys[i++] & 0xffff);
				}
				else {
					// Additive inverses (modulo 0x10000)
					subkeys[1] = (short) (-tempSubkeys[i++] & 0xffff);
					subkeys[2] = (short) (-tempSubkeys[i++] & 0xffff);			
				}
				
				// Multiplicative inverse
				subkeys[j + 3] = IdeaKeyOps.mulInverse(tempSubkeys[i++]);
			}
		}
		
		// Set only after the full schedule is built.
		ready = true;
	}
		
	@Override
	public void processBlock() throws Exception {
				
		IdeaKeyOps.crypt(block, subkeys);
	}
}
