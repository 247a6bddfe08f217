package app.crypto;

// Implements "TEA" cipher routines
public class TeaCipher implements CipherBase {
	
	/**
	 * Each byte is masked after shifting to drop Java sign extension. For example, byte 0x80
	 * contributes 0x80000000 rather than a negative fill.
	 */
	public static int readBigEndianInt(byte[] data, int offset) {
		
		// Read data from the buffer into an integer "word"
		return ((data[offset] << 24) & 0xff000000) |
			((data[offset + 1] << 16) & 0x00ff0000) |
			((data[offset + 2] << 8) & 0x0000ff00) |
			(data[offset + 3] & 0x000000ff);
	}
	
	/**
	 * The unsigned shift writes the high byte first, giving big-endian order.
	 */
	public static void writeBigEndianInt(int value, byte[] data, int offset) {

		// Write data from the integer "word" into the buffer
		data[offset] = (byte) (value >>> 24);
		data[offset + 1] =  (byte) (value >>> 16);
		data[offset + 2] = (byte) (value >>> 8);
		data[offset + 3] = (byte) value;
	}
	
	/**
	 * Reads 16 bytes as four words, so data needs at least 16 bytes and words at least 4 entries.
	 */
	public static void readWords(byte[] data, int[] words) {
		
		for (int i = 0; i < 4; i++) {
			// Read data from the buffer into an array of words (ints)
			words[i] = readBigEndianInt(data, i * 4);
		}
	}
	
	// Runs the given number of TEA rounds over the first 8 bytes of data in place
	public static void encipherBlock(byte[] data, int[] subkeys, int iterations) {

		int v0 = readBigEndianInt(data, 0);
		int v1 = readBigEndianInt(data, 4);
		int sum = 0;
						
		// sum starts at 0 and grows by 0x9e3779b9 each round, wrapping modulo 2^32. v1's update
		// uses the v0 value just updated.
		for (int i = 0; i < iterations; i++) {
			sum += 0x9e3779b9;
			v0 += ((v1 << 4) + subkeys[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + subkeys[1]);
			v1 += ((v0 << 4) + subkeys[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + subkeys[3]);
		}
		
		writeBigEndianInt(v0, data, 0);
		writeBigEndianInt(v1, data, 4);
	}
}
