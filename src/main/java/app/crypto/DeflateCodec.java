/*
 * Compresses or inflates raw DEFLATE data from input, appending to output, which is never reset
 * here, so results accumulate. compress keeps one Deflater across calls until a call with last
 * ends it; decompress makes a new Inflater each time.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Raw DEFLATE (RFC 1951) of input into output, handed on to java.util.zip.
 */
public class DeflateCodec {
    public static final String DEFAULT_ALGORITHM = "deflate";
    public String algorithm;
    public byte[] input;
    public boolean busy;
    public ByteArrayOutputStream output = new ByteArrayOutputStream();
    public Deflater deflater;

    public DeflateCodec(Object owner, Object lock) {
    }

    /**
     * Compresses input into output; with last the stream is ended, else more input may follow.
     */
    public void compress(boolean last) {
        if (deflater == null) {
            // nowrap true means no zlib header or checksum.
            deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        }
        deflater.setInput(input);
        if (last) {
            deflater.finish();
        }
        byte[] buf = new byte[4096];
        // Without last, this drains only until the Deflater wants more input, so some data may
        // stay held until a later last call.
        while (last ? !deflater.finished() : !deflater.needsInput()) {
            output.write(buf, 0, deflater.deflate(buf));
        }
        if (last) {
            // end frees the native state; null makes the next compress start a new stream.
            deflater.end();
            deflater = null;
        }
    }

    /**
     * Inflates input, a whole raw DEFLATE stream, into output.
     */
    public void decompress() throws CodecException {
        Inflater inflater = new Inflater(true);
        inflater.setInput(input);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // No output while needing input or a dictionary means the stream ended early;
                // without this check the loop would never finish.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new CodecException("truncated DEFLATE stream");
                }
                output.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            throw new CodecException(e.getMessage());
        } finally {
            inflater.end();
        }
    }
}
