package app.crypto;

/**
 * Abstract codec for reading and writing long integers.
 */
public abstract class LongCodec {

	/**
	 * Reads a long integer from a byte array.
	 * @param buf the byte array to read from
	 * @param pos the position in the array to start reading
	 * @param len the length argument
	 * @return the long integer read from the byte array
	 */
	public abstract long readLong(byte[] buf, int pos, int len);

	/**
	 * Writes val into buf starting at pos, with len as the length argument.
	 */
	public abstract void writeLong(long val, byte[] buf, int pos, int len);

}
