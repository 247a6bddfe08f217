package app.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block function (FIPS 197) on 16-byte blocks, and its key expansion. An instance is
 * AeadCipher's content cipher, handed on to the JDK: mode 6 is AES-GCM with a tagBits-bit tag
 * over the associated data, mode 0 AES-CBC with PKCS#5 padding.
 */
public class BlockCipherEngine {
    public int mode, flags, tagBits;
    public Buffer keyBuffer, ivBuffer, inputBuffer, tagBuffer;
    public byte[] aad = new byte[0];
    public byte[] output;

    public BlockCipherEngine(Object owner, Object lock) {
    }

    public void ensureBuffers() {
        if (keyBuffer == null) {
            keyBuffer = new Buffer();
            ivBuffer = new Buffer();
            inputBuffer = new Buffer();
            tagBuffer = new Buffer();
        }
    }

    public void setIv(byte[] iv) {
        ensureBuffers();
        ivBuffer.set(iv);
    }

    public void setAad(byte[] aad) {
        this.aad = aad;
    }

    public void setInput(byte[] input) {
        ensureBuffers();
        inputBuffer.set(input);
    }

    public byte[] result() {
        return output;
    }

    public void encrypt() throws CodecException {
        run(Cipher.ENCRYPT_MODE);
    }

    /**
     * Fails when the GCM tag in tagBuffer does not match, or the CBC padding is bad.
     */
    public void decrypt() throws CodecException {
        run(Cipher.DECRYPT_MODE);
    }

    public void run(int opmode) throws CodecException {
        try {
            SecretKeySpec key = new SecretKeySpec(keyBuffer.toByteArray(), "AES");
            byte[] in = inputBuffer.toByteArray();
            if (mode != 6) {
                Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cbc.init(opmode, key, new IvParameterSpec(ivBuffer.toByteArray()));
                output = cbc.doFinal(in);
                return;
            }
            Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
            byte[] tag = tagBuffer.toByteArray();
            int bits = opmode == Cipher.ENCRYPT_MODE ? tagBits : 8 * tag.length;
            gcm.init(opmode, key, new GCMParameterSpec(bits, ivBuffer.toByteArray()));
            gcm.updateAAD(aad);
            // The JDK keeps the tag after the ciphertext.
            if (opmode == Cipher.ENCRYPT_MODE) {
                byte[] out = gcm.doFinal(in);
                output = Arrays.copyOf(out, in.length);
                tagBuffer.set(Arrays.copyOfRange(out, in.length, out.length));
            } else {
                byte[] both = Arrays.copyOf(in, in.length + tag.length);
                System.arraycopy(tag, 0, both, in.length, tag.length);
                output = gcm.doFinal(both);
            }
        } catch (GeneralSecurityException e) {
            throw new CodecException(e.toString());
        }
    }

    // S-box and its inverse, computed: the inverse in GF(2^8), then the affine map
    public static final byte[] SBOX = new byte[256];
    public static final byte[] INV_SBOX = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            int x = 0;
            for (int j = 1; i != 0 && x == 0; j++)
                if (mul(i, j) == 1)
                    x = j;
            int s = x ^ 0x63;
            for (int k = 1; k <= 4; k++)
                s ^= ((x << k) | (x >>> (8 - k))) & 0xff;
            SBOX[i] = (byte) s;
            INV_SBOX[s] = (byte) i;
        }
    }

    // product in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1
    public static int mul(int a, int b) {
        int p = 0;
        for (; b != 0; b >>= 1) {
            if ((b & 1) != 0)
                p ^= a;
            a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11b : 0);
        }
        return p;
    }

    /**
     * Expands a 16, 24 or 32-byte key into the round keys of the forward cipher (fwd) and the same
     * keys in reverse round order for the inverse cipher (inv); returns the round count.
     */
    public static int expandKey(byte[] key, int offset, int length, int[] fwd, int[] inv) {
        int nk = length / 4;
        int rounds = nk + 6;
        int rcon = 1;
        for (int i = 0; i < 4 * (rounds + 1); i++) {
            int w;
            if (i < nk) {
                int p = offset + 4 * i;
                w = (key[p] & 0xff) << 24 | (key[p + 1] & 0xff) << 16 | (key[p + 2] & 0xff) << 8 | (key[p + 3] & 0xff);
            } else {
                w = fwd[i - 1];
                if (i % nk == 0) {
                    w = subWord(w << 8 | w >>> 24) ^ rcon << 24;
                    rcon = mul(rcon, 2);
                } else if (nk > 6 && i % nk == 4) {
                    w = subWord(w);
                }
                w ^= fwd[i - nk];
            }
            fwd[i] = w;
        }
        for (int r = 0; r <= rounds; r++)
            System.arraycopy(fwd, 4 * (rounds - r), inv, 4 * r, 4);
        return rounds;
    }

    public static int subWord(int w) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8)
            out |= (SBOX[(w >>> shift) & 0xff] & 0xff) << shift;
        return out;
    }

    // forward cipher, in place
    public static void encryptBlock(byte[] b, int[] ks, int rounds) {
        addRoundKey(b, ks, 0);
        for (int r = 1; r <= rounds; r++) {
            for (int i = 0; i < 16; i++)
                b[i] = SBOX[b[i] & 0xff];
            shiftRows(b, 1);
            if (r < rounds)
                mixColumns(b, 2, 3, 1, 1);
            addRoundKey(b, ks, r);
        }
    }

    // inverse cipher, in place, with the inv schedule of expandKey
    public static void decryptBlock(byte[] b, int[] ks, int rounds) {
        addRoundKey(b, ks, 0);
        for (int r = 1; r <= rounds; r++) {
            shiftRows(b, 3);
            for (int i = 0; i < 16; i++)
                b[i] = INV_SBOX[b[i] & 0xff];
            addRoundKey(b, ks, r);
            if (r < rounds)
                mixColumns(b, 14, 11, 13, 9);
        }
    }

    // the block is column by column; row r moves left by r * step places
    public static void shiftRows(byte[] b, int step) {
        byte[] t = b.clone();
        for (int r = 1; r < 4; r++)
            for (int c = 0; c < 4; c++)
                b[r + 4 * c] = t[r + 4 * ((c + r * step) % 4)];
    }

    public static void mixColumns(byte[] b, int m0, int m1, int m2, int m3) {
        for (int c = 0; c < 16; c += 4) {
            int a0 = b[c] & 0xff, a1 = b[c + 1] & 0xff, a2 = b[c + 2] & 0xff, a3 = b[c + 3] & 0xff;
            b[c] = (byte) (mul(a0, m0) ^ mul(a1, m1) ^ mul(a2, m2) ^ mul(a3, m3));
            b[c + 1] = (byte) (mul(a1, m0) ^ mul(a2, m1) ^ mul(a3, m2) ^ mul(a0, m3));
            b[c + 2] = (byte) (mul(a2, m0) ^ mul(a3, m1) ^ mul(a0, m2) ^ mul(a1, m3));
            b[c + 3] = (byte) (mul(a3, m0) ^ mul(a0, m1) ^ mul(a1, m2) ^ mul(a2, m3));
        }
    }

    public static void addRoundKey(byte[] b, int[] ks, int round) {
        for (int i = 0; i < 16; i++)
            b[i] ^= ks[4 * round + i / 4] >>> (24 - 8 * (i % 4));
    }
}
