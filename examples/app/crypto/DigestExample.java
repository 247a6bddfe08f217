/*
 * Hashes the first argument, or the empty string when none is given, as UTF-8 bytes with each
 * listed algorithm and prints the name and its hex digest.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Prints the digests of its argument (UTF-8), one line per algorithm.
 */
public class DigestExample {
    public static void main(String[] args) {
        byte[] in = (args.length > 0 ? args[0] : "").getBytes(StandardCharsets.UTF_8);
        for (String name : new String[] {"MD4", "MD5", "SHA-224", "SHA-256", "SHA3-224", "SHA3-256"}) {
            Digest d = CodecUtil.createDigest(name);
            d.process(in, 0, in.length);
            StringBuilder hex = new StringBuilder();
            // %02x keeps leading zeros, so each byte prints as exactly two lowercase hex
            // characters.
            for (byte b : d.output) hex.append(String.format("%02x", b));
            System.out.println(name + " " + hex);
        }
    }
}
