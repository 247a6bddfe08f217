/*
 * Reads zlib-wrapped deflate data. readHeader checks the two header bytes, either from the
 * constructor or lazily on the first read, and each read feeds the bytes it returns into a running
 * checksum. verifyChecksum then reads the 4-byte trailer and compares it with the checksum digest,
 * throwing error 127 on any difference.
 */
package app.crypto;

import java.io.IOException;
import java.io.InputStream;

public class ZlibInputStream extends 
	InflatingInputStream  {
	public boolean headerRead = false;
	public RunningChecksum checksum = new RunningChecksum();

	public ZlibInputStream(InputStream in, boolean readHeaderNow) 
			throws IOException {
		super(in, new Decompressor(), 4096);
		if (readHeaderNow) {
			readHeader();
		}
	}

	@Override
	public void verifyChecksum() throws IOException {

		byte[] trailer = readBytes(4);
		byte[] expected = checksum.digest();

		for (int i = 0; i < trailer.length; i++) 
			if (trailer[i] != expected[i]) 
					throw new CodecException(
						127,
						IntTripleFormatter.formatIntTripleEleventh(207, 35, 112));
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (!headerRead) readHeader();
		int read = super.read(buffer, offset, length);
		// End of stream (-1) and zero-length reads leave the checksum untouched.
		if (read > 0) checksum.update(buffer, offset, read);
		return read;
	}

	public void readHeader() throws IOException {
		int cmf = source.read();
		if (cmf == -1) {
			throw new IOException(
				IntTripleFormatter.formatIntTripleEleventh(0, 27, 12));
		}
		int flg = source.read();
		if (flg == -1) {
			throw new IOException(
				IntTripleFormatter.formatIntTripleEleventh(27, 27, 67));
		}
		// The low four bits of CMF must be 8, the deflate method.
		if ((cmf & 0x0f) != 0x08) {
			throw new IOException(
				IntTripleFormatter.formatIntTripleEleventh(54, 67, 109));
		}
		// Values above 0x7f mean a window-size field above 7, which is rejected.
		if (cmf > 0x7f) {
			throw new IOException(
				IntTripleFormatter.formatIntTripleEleventh(121, 29, 126));
		}
		// Bit 0x20 of FLG marks a preset dictionary, which this stream rejects.
		if ((flg & 0x20) == 0x20) {
			throw new IOException(
				IntTripleFormatter.formatIntTripleEleventh(150, 31, 118));
		}
		// CMF * 256 + FLG must be a multiple of 31; for the bytes 0x78 0x9C, 30876 = 31 * 996
		// passes.
		if (((cmf << 8) + flg) % 31 != 0) {
			throw new IOException(
				IntTripleFormatter.formatIntTripleEleventh(181, 26, 117));
		}
		bytesRead += 2;
		headerRead = true;
	}
}
