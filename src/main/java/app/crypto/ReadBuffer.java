package app.crypto;

// Buffered block reading over a byte source
public abstract class ReadBuffer {
	public byte[] scratch;
	public byte[] buffer;
	public int bufferLimit;
	public int bufferOffset;

	public long bytesRead; // Total bytes read from the source
	public ByteSource source; // Source of bytes

	public int remaining;
	public int blockLength;
	public int blockPos;

	// Returns "true" when nothing remains and the source is exhausted
	public boolean atBlockStart() {
		// True only when no bytes remain and the source also reports exhaustion.
		return remaining == 0 && source.isExhausted();
	}

	// Returns "true" when the current block is fully read and the source is exhausted
	public boolean atBlockEnd() {
		// True only when the block position has reached its length and the source is exhausted.
		return blockPos == blockLength && source.isExhausted();
	}

	// Reads up to the given length from the source into the given buffer and counts it (returns length read)
	public int readInto(byte[] buffIn, int buffOffset, int len) {
		int b = source.read(buffIn, buffOffset, len);
		// The running total grows by each count the source returns; -1 at end of stream adds nothing.
		if (b > 0)
			bytesRead += b;
		return b;
	}
}
