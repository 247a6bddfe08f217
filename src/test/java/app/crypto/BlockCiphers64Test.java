/*
 * JUnit tests for the 64-bit-block ciphers. Each case builds a cipher from a key, an IV or null,
 * and fixed mode and padding numbers, then runs the whole input through a single processFinal
 * call. The result is compared with known vectors or checked by a round trip.
 */
package app.crypto;

import static app.crypto.CipherModesTest.hex;
import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class BlockCiphers64Test {

    static byte[] run(CipherInstance cipher, byte[] in) throws Exception {
        return cipher.processFinal(in, 0, in.length);
    }

    @Test
    public void blowfishEncryptsEricYoungVectors() throws Exception {
        assertArrayEquals(hex("4ef997456198dd78"),
                run(new BlowfishCipher(new byte[8], null, 2, 1, 64), new byte[8]));
        byte[] ones = hex("ffffffffffffffff");
        assertArrayEquals(hex("51866fd5b85ecb8a"), run(new BlowfishCipher(ones, null, 2, 1, 64), ones));
    }

    @Test
    public void teaEncryptorRunsTeaWithFeedback() throws Exception {
        // CBC, zero key and IV: the first zero block gives TEA(0), the second TEA of that block
        assertArrayEquals(hex("41ea3a0a94baa940b9354a861ea75492"),
                run(new TeaEncryptor(new byte[16], new byte[8], 1, 1), new byte[16]));
    }

    @Test
    public void ideaEncryptsAndDecrypts() throws Exception {
        byte[] key = hex("00010002000300040005000600070008");
        byte[] plain = hex("0000000100020003");
        byte[] cipher = run(new IdeaEncryptor(key, null, 2, 1, 64), plain);
        assertArrayEquals(hex("11fbed2b01986de5"), cipher);
        // A separate decryptor object, built from the same key, turns the ciphertext back into the
        // plaintext.
        assertArrayEquals(plain, run(new IdeaDecryptor(key, null, 2, 1, 64), cipher));
    }

    @Test
    public void rc2DecryptsRfc2268() throws Exception {
        // Each row holds the key, the ciphertext and the expected plaintext in hex; the keys are
        // 8, 8 and 16 bytes long.
        String[][] cases = {{"ffffffffffffffff", "278b27e42e2f0d49", "ffffffffffffffff"},
                {"3000000000000000", "30649edf9be7d2c2", "1000000000000001"},
                {"88bca90e90875a7f0f79c384627bafb2", "2269552ab0f85ca6", "0000000000000000"}};
        for (String[] c : cases)
            assertArrayEquals(hex(c[2]), run(new Rc2Decryptor(hex(c[0]), null, 2, 1, 64), hex(c[1])));
    }

    @Test
    public void tripleDesWithThreeAndTwoKeys() throws Exception {
        byte[] key = hex("0123456789abcdef23456789abcdef01456789abcdef0123");
        // 24 bytes make three 8-byte blocks, and the expected output is also 24 bytes, so padding
        // 1 adds no block here.
        byte[] plain = "The qufck brown fox jump".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(hex("a826fd8ce53b855fcce21c8112256fe668d5c05dd9b6b900"),
                run(new TripleDesCipher(key, null, 2, 1, 64), plain));
        // With only the first 16 key bytes, keyScheduleC shares keyScheduleA's array, so the third
        // pass reuses the first key and the result differs from the three-key case.
        assertArrayEquals(hex("c44862f70cf2fbdc9077d0909fa91b884cabd61fc58e0cbb"),
                run(new TripleDesCipher(Arrays.copyOf(key, 16), null, 2, 1, 64), plain));
    }

    @Test
    public void cast128WithFullAndEightyBitKeys() throws Exception {
        byte[] plain = hex("0123456789abcdef");
        assertArrayEquals(hex("238b4fe5847e44b2"),
                run(new Cast128Cipher(hex("0123456712345678234567893456789a"), null, 2, 1, 64), plain));
        // This key is 10 bytes, or 80 bits.
        assertArrayEquals(hex("eb6a711a2c02271b"),
                run(new Cast128Cipher(hex("01234567123456782345"), null, 2, 1, 64), plain));
    }

    @Test
    public void decryptorsRunTheForwardCipherInCounterMode() throws Exception {
        // The starting counter block goes in the IV position; mode 6 is the counter mode the test
        // name refers to.
        byte[] counter = hex("0001020304050607");
        // 16 bytes make two 8-byte blocks, so two keystream blocks are used.
        byte[] plain = "sixteen byte msg".getBytes(StandardCharsets.US_ASCII);
        byte[] ideaKey = hex("00010002000300040005000600070008");
        // reference values: the forward cipher's keystream, from an independent implementation
        assertArrayEquals(plain, run(new IdeaDecryptor(ideaKey, counter, 6, 1, 64),
                hex("d41b5c78f82e14e2bc7518865d54f783")));
        assertArrayEquals(plain, run(new Rc2Decryptor(hex("88bca90e90875a7f0f79c384627bafb2"), counter, 6, 1, 64),
                hex("e45442de751e18ddafe18c33f845c6c6")));
    }
}
