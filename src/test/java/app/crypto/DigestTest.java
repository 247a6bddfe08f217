/*
 * JUnit tests for the message digests and the key deriver. Each digest gets known input through
 * update and is compared, as lowercase hex, with published or independently computed values. Other
 * tests check refusal while a static flag is off, and clones taken partway through the input.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class DigestTest {
    static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // %02x on a Byte formats its unsigned value, so -1 becomes ff and every byte gives exactly
        // two digits.
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String digestOf(Digest d, byte[] in) {
        // The whole input goes in with one update call before digest.
        d.update(in, 0, in.length);
        return hex(d.digest());
    }

    @Test
    public void md5MatchesRfc1321() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", digestOf(new Md5Digest(), ABC));
    }

    @Test
    public void md4MatchesRfc1320() {
        assertEquals("a448017aaf21d8525fc10ae87aa6729d", digestOf(new Md4Digest(), ABC));
    }

    @Test
    public void sha256MatchesFips180OneAndTwoBlocks() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                digestOf(new Sha256Digest(), ABC));
        // 56 bytes plus the padding byte and the 8-byte length come to 65, more than one 64-byte
        // block, so a second block is processed.
        byte[] two = "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes(StandardCharsets.US_ASCII);
        assertEquals("248d6a61d20638b8e5c026930c3e6039a33ce45964ff2167f6ecedd419db06c1",
                digestOf(new Sha256Digest(), two));
    }

    @Test
    public void sha224IsTwentyEightBytes() {
        assertEquals("23097d223405d8228642a477bda255b32aadbce4bda0b3f7e36c9da7",
                digestOf(new Sha224Digest(), ABC));
    }

    // 200 bytes of 0xa3 run past both rates (144 and 136 bytes): FIPS 202 example values.
    @Test
    public void keccakDigestsMatchFips202() {
        byte[] a3 = new byte[200];
        Arrays.fill(a3, (byte) 0xa3);
        assertEquals("e642824c3f8cf24ad09234ee7d3c766fc9a3a5168d0c94ad73b46fdf", digestOf(new Sha3_224Digest(), ABC));
        assertEquals("9376816aba503f72f96ce7eb65ac095deee3be4bf9bbc2a1cb7e11e0", digestOf(new Sha3_224Digest(), a3));
        assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532",
                digestOf(new Sha3_256Digest(), ABC));
        assertEquals("79f38adec5c20307a98ef76e8324afbfd46cfd81b22e3973c65fa1bd9de31787",
                digestOf(new Sha3_256Digest(), a3));
    }

    // H(pw || counter) for counter 0, 1, truncated to 40 bytes (computed with Python's hashlib).
    @Test
    public void keyDeriverChainsCounterBlocks() throws Exception {
        KeyDeriver kdf = new KeyDeriver();
        kdf.setAlgorithm("SHA-256");
        // 40 bytes: all 32 bytes of the first SHA-256 block and 8 bytes of the second.
        assertEquals("7556ab40d3046bdb37947103ec8230a4e40b0ee6a72411888f3cee48b0213c1d29530b821193b297",
                hex(kdf.derive("password".getBytes(StandardCharsets.US_ASCII), 40)));
    }

    @Test
    public void md5RefusesWhileUnavailable() {
        // Static flag, restored in finally; while it is off, update must throw code 702.
        EmptyBytes.available = false;
        try {
            new Md5Digest().update(ABC, 0, 3);
            fail();
        } catch (CodecException e) {
            assertEquals(702, e.code);
        } finally {
            EmptyBytes.available = true;
        }
    }

    @Test
    public void cloneTakenMidStreamFinishesAlike() throws Exception {
        Digest[] digests = {new Md5Digest(), new Sha256Digest(), new Sha3_256Digest()};
        for (Digest d : digests) {
            d.update(ABC, 0, 2);
            // getMethod finds only public methods and Object.clone is protected, so each class
            // here must declare a public clone.
            Digest copy = (Digest) d.getClass().getMethod("clone").invoke(d);
            d.update(ABC, 2, 1);
            // Both objects get the final byte. Matching digests show that the copy kept the two
            // bytes already fed in and does not share state with the original.
            copy.update(ABC, 2, 1);
            assertEquals(hex(d.digest()), hex(copy.digest()));
        }
    }
}
