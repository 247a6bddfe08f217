/*
 * JUnit tests for the authenticated ciphers and the key-handling classes. Each test builds its
 * parameters from fixed vectors, checks the sealed output and tag against expected hex, and
 * decrypts back. It then alters the tag or the setup and checks that the call throws with a given
 * code. The unhex and range helpers build the input bytes, and assertRefused holds the shared
 * tag-flipping check.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class AeadTest {

    static String hex(byte[] b) {
        return DigestTest.hex(b);
    }

    /**
     * Reads two hex digits per byte; with an odd-length string the last digit is dropped, because
     * the length is halved by integer division.
     */
    static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /**
     * Gives the bytes from, from+1, up to to-1, each cast to byte, so range(0xc0, 0xd0) is the 16
     * bytes c0 to cf; to must not be below from.
     */
    static byte[] range(int from, int to) {
        byte[] b = new byte[to - from];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (from + i);
        return b;
    }

    @Test
    public void ccmMatchesRfc3610PacketVector1AndRefusesFlippedTag() throws Exception {
        AeadParams p = new AeadParams();
        p.key = range(0xc0, 0xd0);
        p.nonce = unhex("00000003020100a0a1a2a3a4a5");
        p.associatedData = range(0, 8);
        p.macSize = 8;
        p.tag = new byte[8];
        // These 23 bytes (08 to 1e) are sealed in place: processPacket overwrites packet and
        // writes the tag into p.tag.
        byte[] packet = range(8, 31);
        CcmMode.processPacket(p, packet, 0, packet.length, true);
        assertEquals("588c979a61c663d2f066d0c2c0f989806d5f6b61dac384", hex(packet));
        assertEquals("17e8d12cfdf926e0", hex(p.tag));
        // Copied before the decrypt below turns packet back into plaintext in place, so the
        // refusal check later still has ciphertext to work on.
        byte[] sealed = packet.clone();
        CcmMode.processPacket(p, packet, 0, packet.length, false);
        assertArrayEquals(range(8, 31), packet);

        // Flips the low bit of the last tag byte; decryption checks against p.tag, so the next
        // call must throw.
        p.tag[7] ^= 1;
        try {
            CcmMode.processPacket(p, sealed, 0, sealed.length, false);
            fail();
        } catch (ParseException e) {
            assertEquals(StringTable.decode(59, 31, 112), e.getMessage());
        }
    }

    /**
     * Flips the low bit of the first byte of p.mac and expects decrypt to throw code 115. p keeps
     * the damaged tag, so each test calls this last.
     */
    static void assertRefused(AeadCipher c, byte[] key, CipherParameters p) {
        byte[] tag = p.mac.toByteArray();
        tag[0] ^= 1;
        p.mac.set(tag);
        try {
            c.decrypt(key, p);
            fail();
        } catch (CodecException e) {
            assertEquals(115, e.code);
        }
    }

    @Test
    public void contentCipherCbcHmacMatchesRfc7518B1AndRefusesChangedTag() {
        byte[] key = range(0, 32);
        byte[] plain = ("A cipher system must not be required to be secret, and it must be able to fall"
                + " into the hands of the enemy without inconvenience").getBytes(StandardCharsets.US_ASCII);
        CipherParameters p = new CipherParameters();
        p.spec.siv = true;
        p.spec.noNonce = true;
        p.spec.keyLength = 32;
        p.spec.header = "The second principle of Auguste Kerckhoffs".getBytes(StandardCharsets.US_ASCII);
        p.iv.set(unhex("1af38c2dc2b96ffdd86694092341bc04"));
        AeadCipher c = new AeadCipher();
        c.encrypt(key, plain, p);
        // Only the first 16 ciphertext bytes are compared.
        assertTrue(hex(p.ciphertext.toByteArray()).startsWith("c80edfa32ddf39d5ef00c0b468834279"));
        assertEquals("652c3fa36b0a7c5b3219fab3a30bc1c4", hex(p.mac.toByteArray()));
        assertArrayEquals(plain, c.decrypt(key, p));
        assertRefused(c, key, p);
    }

    @Test
    public void contentCipherGcmRoundTripsAndRefusesChangedTag() {
        // GCM test case 2 (McGrew and Viega): zero key, IV and block
        byte[] key = new byte[16];
        CipherParameters p = new CipherParameters();
        p.spec.aead = true;
        p.spec.noNonce = true;
        p.spec.keyLength = 16;
        p.iv.set(new byte[12]);
        AeadCipher c = new AeadCipher();
        c.encrypt(key, new byte[16], p);
        assertEquals("0388dace60b6a392f328c2b971b2fe78", hex(p.ciphertext.toByteArray()));
        assertEquals("ab6e47d42cec13bdf53a67b21257bddf", hex(p.mac.toByteArray()));
        assertArrayEquals(new byte[16], c.decrypt(key, p));
        assertRefused(c, key, p);
    }

    @Test
    public void contentCipherCompressesOnlyTheSupportedTransform() {
        // The accepted name is hidden, so the spec names it through the same constant.
        byte[] key = new byte[16];
        byte[] plain = new byte[1000];
        CipherParameters p = new CipherParameters();
        p.spec.aead = true;
        p.spec.noNonce = true;
        p.spec.keyLength = 16;
        p.spec.transform = Constants.SUPPORTED_TRANSFORM;
        AeadCipher c = new AeadCipher();
        c.encrypt(key, plain, p);
        // 1000 zero bytes can only come out under 100 bytes if the plaintext was compressed before
        // encryption.
        assertTrue(p.ciphertext.length() < 100);
        assertArrayEquals(plain, c.decrypt(key, p));

        // Reuses the same parameters with another transform name, which encryption must refuse
        // with code 102.
        p.spec.transform = "other";
        try {
            c.encrypt(key, plain, p);
            fail();
        } catch (CodecException e) {
            assertEquals(102, e.code);
        }
    }

    @Test
    public void cipherFactoryRoundTripsAndRefusesBadTagLength() throws Exception {
        CipherFactory f = new CipherFactory();
        byte[] key = new byte[16];
        byte[] nonce = new byte[12];
        // The same 16-byte zero array is passed as both key arguments.
        TaggedCipher enc = f.createEncryptor(key, key, nonce);
        byte[] sealed = ((CipherInstance) enc).processFinal(new byte[16], 0, 16);
        // GCM test case 2, its tag cut to the factory's 96 bits
        assertEquals("0388dace60b6a392f328c2b971b2fe78", hex(sealed));
        assertEquals("ab6e47d42cec13bdf53a67b2", hex(enc.getTag()));
        TaggedCipher dec = f.createDecryptor(key, key, nonce, enc.getTag());
        assertArrayEquals(new byte[16], ((CipherInstance) dec).processFinal(sealed, 0, 16));

        // An 8-byte zero tag, where the encryptor produced 12 bytes, must make processFinal throw
        // code 2001.
        dec = f.createDecryptor(key, key, nonce, new byte[8]);
        try {
            ((CipherInstance) dec).processFinal(sealed, 0, 16);
            fail();
        } catch (CodecException e) {
            assertEquals(2001, e.code);
        }
    }

    /**
     * Gives big-endian two's-complement bytes: 3233 becomes 0c a1, and a leading zero byte is
     * added when the top bit would otherwise be set.
     */
    static byte[] big(int v) {
        return BigInteger.valueOf(v).toByteArray();
    }

    /**
     * Reads the bytes as an unsigned magnitude, so a leading zero byte from big changes nothing.
     */
    static int value(byte[] b) {
        return new BigInteger(1, b).intValue();
    }

    @Test
    public void handshakeStateCompletesRsaCrtAndDhAndRefusesWrongState() {
        HandshakeState hs = new HandshakeState();
        // In state 1, getRsaKey works out the CRT values from the primes and the private exponent.
        hs.state = 1;
        hs.rsaKey.modulus = big(3233);
        hs.rsaKey.publicExponent = big(17);
        hs.rsaKey.privateExponent = big(2753);
        hs.rsaKey.prime1 = big(61);
        hs.rsaKey.prime2 = big(53);
        KeyShare rsa = hs.getRsaKey();
        // exponent1 = 2753 mod 60 = 53 and exponent2 = 2753 mod 52 = 49. The coefficient is 38,
        // the inverse of 53 mod 61, since 53 * 38 = 2014 = 33 * 61 + 1.
        assertEquals(53, value(rsa.exponent1));
        assertEquals(49, value(rsa.exponent2));
        assertEquals(38, value(rsa.coefficient));

        hs.reset();
        hs.state = 2;
        hs.dhKey.prime = big(23);
        hs.dhKey.subprime = big(11);
        hs.dhKey.generator = big(5);
        hs.dhKey.privateValue = big(6);
        // The public value is 5^6 mod 23: 15625 mod 23 = 8.
        assertEquals(8, value(hs.getDhKey().publicValue));
        // Asking for the RSA key while in state 2 must throw code 288.
        try {
            hs.getRsaKey();
            fail();
        } catch (ParseException2 e) {
            assertEquals(288, e.code);
        }
    }

    @Test
    public void cryptoContextCounterStartsAtZeroAndRestartsOnReset() {
        CryptoContext ctx = new CryptoContext();
        // The counter starts at zero and rises by one per call. After reset it starts at zero
        // again, and the context still reports itself initialized.
        assertEquals(0, ctx.nextCounter());
        assertEquals(1, ctx.nextCounter());
        ctx.reset();
        assertTrue(ctx.isInitialized());
        assertEquals(0, ctx.nextCounter());
    }
}
