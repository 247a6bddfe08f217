/*
 * JUnit tests for the AES encryptor and decryptor across modes, segment sizes and paddings, and
 * for ciphertext stealing, CBC-MAC and the CipherSuite transformation name. The encrypt and
 * decrypt helpers build a new cipher for every call and process the input in one processFinal, so
 * no state carries between cases. Expected values are published vectors or, where the code says
 * so, independent results.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class CipherModesTest {
    // NIST SP 800-38A, F.1 to F.5, and its CFB-8 data
    static final byte[] KEY = hex("2b7e151628aed2a6abf7158809cf4f3c");
    static final byte[] IV = hex("000102030405060708090a0b0c0d0e0f");
    static final byte[] PLAIN = hex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51"
            + "30c81c46a35ce411e5fbc1191a0a52eff69f2445df4f9b17ad2b417be66c3710");

    /**
     * Two hex digits per byte. Integer.parseInt throws NumberFormatException on a non-hex digit,
     * and an odd final digit is dropped.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static byte[] encrypt(byte[] key, byte[] iv, int mode, int padding, int segment, byte[] in) throws Exception {
        return new AesEncryptor(key, iv, mode, padding, segment).processFinal(in, 0, in.length);
    }

    static byte[] decrypt(byte[] key, byte[] iv, int mode, int padding, int segment, byte[] in) throws Exception {
        return new AesDecryptor(key, iv, mode, padding, segment).processFinal(in, 0, in.length);
    }

    @Test
    public void aesModesMatchSp80038aBothWays() throws Exception {
        byte[] ctr = hex("f0f1f2f3f4f5f6f7f8f9fafbfcfdfeff");
        // Each row is mode, segment size in bits, IV, number of plaintext bytes and expected
        // ciphertext. The full-block rows use all 64 bytes of PLAIN; the two segment-8 rows use 18
        // bytes.
        Object[][] cases = {
            {2, 128, IV, 64, "3ad77bb40d7a3660a89ecaf32466ef97f5d3d58503b9699de785895a96fdbaaf"
                    + "43b1cd7f598ece23881b00e3ed0306887b0c785e27e8ad3f8223207104725dd4"},
            {1, 128, IV, 64, "7649abac8119b246cee98e9b12e9197d5086cb9b507219ee95db113a917678b2"
                    + "73bed6b8e3c1743b7116e69e222295163ff1caa1681fac09120eca307586e1a7"},
            {3, 128, IV, 64, "3b3fd92eb72dad20333449f8e83cfb4ac8a64537a0b3a93fcde3cdad9f1ce58b"
                    + "26751f67a3cbb140b1808cf187a4f4dfc04b05357c5d1c0eeac4c66f9ff7f2e6"},
            {4, 128, IV, 64, "3b3fd92eb72dad20333449f8e83cfb4a7789508d16918f03f53c52dac54ed825"
                    + "9740051e9c5fecf64344f7a82260edcc304c6528f659c77866a510d9c1d6ae5e"},
            {6, 128, ctr, 64, "874d6191b620e3261bef6864990db6ce9806f66b7970fdff8617187bb9fffdff"
                    + "5ae4df3edbd5d35e5b4f09020db03eab1e031dda2fbe03d1792170a0f3009cee"},
            {3, 8, IV, 18, "3b79424c9c0dd436bace9e0ed4586a4f32b9"},
            // OFB-8 has no published vector; this value comes from an independent implementation
            {4, 8, IV, 18, "3b95b11c62c9b759f605bbce1812c67c7a3a"},
        };
        for (Object[] c : cases) {
            int mode = (Integer) c[0], segment = (Integer) c[1];
            // ivCopy keeps the starting value so the end of the loop can check that the caller's
            // array was left unchanged.
            byte[] iv = (byte[]) c[2], ivCopy = iv.clone();
            byte[] plain = Arrays.copyOf(PLAIN, (Integer) c[3]);
            byte[] cipher = encrypt(KEY, iv, mode, 1, segment, plain);
            assertArrayEquals("mode " + mode + "/" + segment, hex((String) c[4]), cipher);
            // Decryption reuses the same iv array, which gives the plaintext back only if
            // encryption did not advance it.
            assertArrayEquals("mode " + mode + "/" + segment, plain, decrypt(KEY, iv, mode, 1, segment, cipher));
            // the caller's iv is copied, not advanced
            assertArrayEquals(ivCopy, iv);
        }
    }

    @Test
    public void aesDecryptorDecryptsFips197() throws Exception {
        byte[] plain = hex("00112233445566778899aabbccddeeff");
        String key = "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f";
        String[] cipher = {"69c4e0d86a7b0430d8cdb78070b4c55a", "dda97ca4864cdfe06eaf70a0ec0d7191",
                "8ea2b7ca516745bfeafc49904b496089"};
        // The key prefix is 32, 48 or 64 hex digits, giving 16-, 24- and 32-byte keys; each
        // ciphertext must decrypt to the same plaintext.
        for (int i = 0; i < 3; i++)
            assertArrayEquals(plain, decrypt(hex(key.substring(0, 32 + 16 * i)), null, 2, 1, 128, hex(cipher[i])));
    }

    @Test
    public void ciphertextStealingMatchesRfc3962BothWays() throws Exception {
        // 16 ASCII bytes, one AES-128 key.
        byte[] key = "chicken teriyaki".getBytes(StandardCharsets.US_ASCII);
        byte[] msg = "I would like the General Gau's Chicken, please, and wonton soup.".getBytes(StandardCharsets.US_ASCII);
        // Lengths 17, 31, 32, 47 and 64 cover a one-byte tail, a block short by one byte and exact
        // multiples of 16. Each expected ciphertext is exactly as long as its plaintext.
        String[][] cases = {
            {"17", "c6353568f2bf8cb4d8a580362da7ff7f97"},
            {"31", "fc00783e0efdb2c1d445d4c8eff7ed2297687268d6ecccc0c07b25e25ecfe5"},
            {"32", "39312523a78662d5be7fcbcc98ebf5a897687268d6ecccc0c07b25e25ecfe584"},
            {"47", "97687268d6ecccc0c07b25e25ecfe584b3fffd940c16a18c1b5549d2f838029e39312523a78662d5be7fcbcc98ebf5"},
            {"64", "97687268d6ecccc0c07b25e25ecfe58439312523a78662d5be7fcbcc98ebf5a8"
                    + "4807efe836ee89a526730dbc2f7bc8409dad8bbb96c4cdc03bc103e1a194bbd8"},
        };
        for (String[] c : cases) {
            byte[] plain = Arrays.copyOf(msg, Integer.parseInt(c[0]));
            // Mode 5 with a null IV; no padding bytes appear in the output.
            byte[] cipher = encrypt(key, null, 5, 1, 128, plain);
            assertArrayEquals(c[0], hex(c[1]), cipher);
            assertArrayEquals(c[0], plain, decrypt(key, null, 5, 1, 128, cipher));
        }
    }

    @Test
    public void cbcMacOfSp80038aData() {
        CbcMac mac = new CbcMac(new CipherSpec(), KEY);
        mac.update(PLAIN, 0, 64);
        assertArrayEquals(hex("a7356e1207bb406639e5e5ceb9a9ed93"), mac.digest());
        // the zero iv applies again after digest; a short message is zero-padded
        mac.update(PLAIN, 0, 20);
        assertArrayEquals(hex("6e88a8636087aac6a0507cfa4d958581"), mac.digest());
        // Feeding the same 64 bytes one at a time through writeByte must give the same MAC as the
        // single update above.
        for (byte b : PLAIN)
            mac.writeByte(b);
        assertArrayEquals(hex("a7356e1207bb406639e5e5ceb9a9ed93"), mac.digest());
    }

    @Test
    public void paddingsRoundTripWithTheirLengths() throws Exception {
        for (int padding = 2; padding <= 5; padding++) {
            for (int len : new int[] {20, 32}) {
                byte[] plain = Arrays.copyOf(PLAIN, len);
                // Checks the padded length. For 20 bytes the output is 20 + 16 - 4 = 32; for 32
                // bytes it is 32 + 16 - 0 = 48.
                byte[] cipher = encrypt(KEY, IV, 1, padding, 128, plain);
                // always padded to the next whole block, a full block when already whole
                assertEquals(len + 16 - len % 16, cipher.length);
                assertArrayEquals("padding " + padding, plain, decrypt(KEY, IV, 1, padding, 128, cipher));
            }
        }
    }

    @Test
    public void randomPaddingRefusedWithoutRandomSource() throws Exception {
        // Static flag, restored in finally so later tests never see it switched off.
        Deploy.randomAvailable = false;
        try {
            // Padding 5 needs random bytes; with the flag off, encryption must throw code 702.
            encrypt(KEY, IV, 1, 5, 128, PLAIN);
            fail();
        } catch (CodecException e) {
            assertEquals(702, e.code);
        } finally {
            Deploy.randomAvailable = true;
        }
    }

    @Test
    public void cipherSuiteNamesPaddingTwoForItsProvider() throws Exception {
        // The names are hidden; with a provider, padding 2 takes the provider's token.
        CipherSuite suite = new CipherSuite("x", "SunJCE");
        suite.mode = 1;
        suite.padding = 2;
        // The expected suffix comes from the same lookup the suite uses, so the test checks only
        // that this padding's name ends the transformation string.
        String name = "/" + CipherSuite.getPaddingName(2, "SunJCE");
        // The encryptor and the decryptor must both carry the suffix.
        assertTrue(((CipherSuite.EncryptTransform) suite.createEncryptor(KEY, IV)).transformation.endsWith(name));
        assertTrue(((CipherSuite.DecryptTransform) suite.createDecryptor(KEY, IV)).transformation.endsWith(name));
    }
}
