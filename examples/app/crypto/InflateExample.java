package app.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses its argument with the JDK as zlib and as gzip, then reads both back with the
 * library: ZlibInputStream, and StreamDecoder (gzip header) followed by Decompressor.
 */
public class InflateExample {
    public static void main(String[] args) throws Exception {
        byte[] in = (args.length > 0 ? args[0] : "").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
            out.write(in);
        }
        byte[] back = new ZlibInputStream(new ByteArrayInputStream(z.toByteArray()), true).readAllBytes();
        System.out.println("zlib " + z.size() + " bytes -> " + new String(back, StandardCharsets.UTF_8));

        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(in);
        }
        byte[] g = gz.toByteArray();
        int header = new StreamDecoder().feed(g, 0, g.length);
        Decompressor d = new Decompressor();
        d.setInput(g, header, g.length - header);
        byte[] buf = new byte[in.length + 1];
        int n = d.inflate(buf, 0, buf.length);
        System.out.println("gzip header " + header + " bytes, trailer " + d.getRemaining() + " bytes -> "
            + new String(buf, 0, n, StandardCharsets.UTF_8));
    }
}
