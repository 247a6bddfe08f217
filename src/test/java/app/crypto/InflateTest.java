/*
 * Tests the inflating readers against streams built by the JDK's Deflater and GZIPOutputStream.
 * zlib() joins stored, fixed and dynamic blocks into one zlib stream, which ZlibInputStream must
 * give back in full in bulk and byte by byte, and must refuse when the trailer, header or length
 * is damaged. StreamDecoder is fed gzip headers, whole or one byte at a time, and must report
 * exactly the header length, after which Decompressor inflates the rest to the bytes
 * GZIPInputStream gives.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

public class InflateTest {

    static byte[] text(int size) {
        StringBuilder s = new StringBuilder();
        // Line numbers repeat every 97 lines, so the text compresses well and gets dynamic blocks;
        // the result can run up to one line past size.
        for (int i = 0; s.length() < size; i++) s.append("line ").append(i % 97).append(" of the text\n");
        return s.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static void deflate(Deflater d, ByteArrayOutputStream out, int flush) {
        byte[] buf = new byte[1024];
        // The loop keeps calling while output comes back or input remains; stopping on the first
        // empty call with input left would drop data.
        int n;
        while ((n = d.deflate(buf, 0, buf.length, flush)) > 0 || !d.needsInput()) out.write(buf, 0, n);
    }

    // A stored block (level 0), a fixed block (a short run at level 9) and dynamic blocks, one zlib stream.
    static byte[] zlib(byte[] stored, byte[] fixed, byte[] dynamic) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Level 0 emits stored blocks; the sync flush ends them on a byte boundary before the
        // level changes.
        Deflater d = new Deflater(Deflater.NO_COMPRESSION);
        d.setInput(stored);
        deflate(d, out, Deflater.SYNC_FLUSH);
        d.setLevel(Deflater.BEST_COMPRESSION);
        deflate(d, out, Deflater.NO_FLUSH); // the new level applies from the next input on
        d.setInput(fixed);
        deflate(d, out, Deflater.SYNC_FLUSH);
        d.setInput(dynamic);
        // finish() closes the stream, and the loop below drains it until the Adler-32 trailer is
        // written.
        d.finish();
        byte[] buf = new byte[1024];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        return out.toByteArray();
    }

    static byte[] readAll(ZlibInputStream in, boolean byteByByte) throws IOException {
        if (!byteByByte) return in.readAllBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    @Test
    public void zlibStreamReadsBackInBulkAndByteByByte() throws IOException {
        byte[] stored = new byte[3000];
        // A fixed seed keeps these random, hardly compressible bytes the same on every run.
        new Random(1).nextBytes(stored);
        byte[] fixed = "abcabc".getBytes(StandardCharsets.US_ASCII);
        byte[] dynamic = text(70000);
        byte[] z = zlib(stored, fixed, dynamic);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(stored, 0, stored.length);
        all.write(fixed, 0, fixed.length);
        all.write(dynamic, 0, dynamic.length);
        // Both values of the constructor flag are covered, one read in bulk and the other byte by
        // byte, against the plain concatenation.
        assertArrayEquals(all.toByteArray(), readAll(new ZlibInputStream(new ByteArrayInputStream(z), true), false));
        assertArrayEquals(all.toByteArray(), readAll(new ZlibInputStream(new ByteArrayInputStream(z), false), true));
    }

    @Test
    public void damagedTrailerBadHeaderAndTruncationAreRefused() throws IOException {
        byte[] z = zlib(new byte[10], new byte[0], text(500));
        byte[] damaged = z.clone();
        // Flipping the low bit of the last byte alters the Adler-32 trailer, not the data, so the
        // refusal must come from the checksum check.
        damaged[z.length - 1] ^= 1;
        try {
            readAll(new ZlibInputStream(new ByteArrayInputStream(damaged), true), false);
            fail();
        } catch (CodecException e) {
            assertEquals(127, e.code);
        }
        // Bad method, window over 32 KiB, preset dictionary, FCHECK, no header at all.
        for (byte[] header : new byte[][] {{0x79, (byte) 0x9b}, {(byte) 0x88, 0x1d}, {0x78, (byte) 0xbb},
                {0x78, (byte) 0x9d}, {}}) {
            try {
                // For FCHECK, 0x789d is 30877, not a multiple of 31, where 0x789c = 31 × 996 would
                // pass. The constructor alone must throw, so the header is read when the stream is
                // built.
                new ZlibInputStream(new ByteArrayInputStream(header), true);
                fail(Arrays.toString(header));
            } catch (IOException e) {
                // refused
            }
        }
        // Cuts after the 2-byte header, in mid-data and inside the 4-byte trailer must all end in
        // EOFException rather than short output.
        for (int cut : new int[] {2, z.length / 2, z.length - 2}) {
            try {
                readAll(new ZlibInputStream(new ByteArrayInputStream(Arrays.copyOf(z, cut)), true), false);
                fail("cut at " + cut);
            } catch (EOFException e) {
                // refused
            }
        }
    }

    static byte[] inflateAfter(byte[] gz, int headerLength) {
        Decompressor d = new Decompressor();
        // Input starts right after the gzip header, so headerLength must be exact or the raw
        // deflate data would be misread.
        d.setInput(gz, headerLength, gz.length - headerLength);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[500];
        for (int n; (n = d.inflate(buf, 0, buf.length)) > 0; ) out.write(buf, 0, n);
        assertEquals(8, d.getRemaining()); // the gzip trailer: CRC-32 and size
        return out.toByteArray();
    }

    @Test
    public void gzipHeaderIsTakenExactlyAndTheDeflateAfterItInflates() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(text(5000));
        }
        byte[] plain = bytes.toByteArray();
        StreamDecoder decoder = new StreamDecoder();
        // GZIPOutputStream writes the minimal 10-byte header with no flags; feed returns only the
        // bytes it took as header even though the whole stream is offered.
        assertEquals(10, decoder.feed(plain, 0, plain.length));
        assertArrayEquals(new GZIPInputStream(new ByteArrayInputStream(plain)).readAllBytes(), inflateAfter(plain, 10));

        // FEXTRA (XLEN 3), FNAME, FCOMMENT and FHCRC, fed one byte at a time.
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        // Flags 0x1e set FHCRC, FEXTRA, FNAME and FCOMMENT; XLEN 3 is little-endian, and the extra
        // field holds a zero byte, so it must be skipped by count rather than scanned.
        header.write(new byte[] {0x1f, (byte) 0x8b, 8, 0x1e, 0, 0, 0, 0, 0, (byte) 0xff, 3, 0, 'x', 0, 'y'}, 0, 15);
        header.write(new byte[] {'a', '.', 't', 'x', 't', 0, 'n', 'o', 't', 'e', 0}, 0, 11);
        CRC32 crc = new CRC32();
        crc.update(header.toByteArray());
        // FHCRC is the low 16 bits of the CRC-32 over all header bytes so far, low byte first;
        // write(int) keeps only the low 8 bits of each call.
        header.write((int) crc.getValue());
        header.write((int) crc.getValue() >> 8);
        // 15 + 11 + 2 = 28 header bytes.
        int length = header.size();
        header.write(plain, 10, plain.length - 10);
        byte[] full = header.toByteArray();
        decoder = new StreamDecoder();
        int used = 0;
        // Bytes fed after the header return 0, so the sum is the header length alone.
        for (int i = 0; i < full.length; i++) used += decoder.feed(full, i, 1);
        assertEquals(length, used);
        assertArrayEquals(new GZIPInputStream(new ByteArrayInputStream(full)).readAllBytes(), inflateAfter(full, length));
    }
}
