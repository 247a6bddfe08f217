/*
 * Encrypts and decrypts a payload under one of two schemes chosen by params.spec, deflating the
 * plaintext first and inflating it after decryption when a transform is named. Both directions
 * call validate and serialize the spec into a buffer used as associated data. The AEAD branch
 * drives a BlockCipherEngine in mode 6 with key, IV, associated data and a 128-bit tag. The SIV
 * branch splits the key, encrypts with one half and MACs associated data, IV, ciphertext and the
 * associated-data bit length with the other half. IV, ciphertext and MAC travel in
 * CipherParameters.
 */
package app.crypto;

import lib.crypto.common.util.ChallengeUiUtils;

public class AeadCipher extends BaseBufferSet {
    /**
     * Results go into params rather than being returned; when a transform is named, data is
     * replaced by its compressed form, so ciphertext and tag cover the compressed bytes.
     */
    public void encrypt(byte[] key, byte[] data, CipherParameters params) throws CodecException {
        // In encrypt mode validate checks only the key.
        validate(key, params, true);
        String transform = params.spec.transformName();
        // An empty transform name skips compression; any name other than
        // Constants.SUPPORTED_TRANSFORM fails with code 102 before anything is encrypted.
        if (!TextChecks.isEmpty(transform)) {
            if (!transform.equals(Constants.SUPPORTED_TRANSFORM)) {
                throw new CodecException(102, CipherMessages.get(609, 34, 52));
            }
            DeflateCodec zc = new DeflateCodec(null, new Object());
            zc.algorithm = DeflateCodec.DEFAULT_ALGORITHM;
            zc.input = data;
            try {
                // busy is cleared in finally so a failing compress still resets it; output is
                // reset so only this payload's bytes are read back.
                zc.busy = true;
                zc.output.reset();
                zc.compress(true);
            } finally {
                zc.busy = false;
            }
            data = zc.output.toByteArray();
        }
        Buffer aad = new Buffer();
        // The serialized spec is the associated data, so the spec used to decrypt must serialize
        // to the same bytes for the tag or MAC to match.
        params.spec.writeTo(aad);
        // Expected IV length: 12 bytes in the AEAD branch and 16 otherwise; the SIV branch later
        // reuses maclen for the key length.
        int maclen = params.spec.isAeadMode() ? 12 : 16;
        // A supplied IV must already have that length, e.g. a 16-byte IV in AEAD mode fails with
        // code 117; an empty one is handed to ChallengeUiUtils.fill with that length and read back
        // from params.iv.
        if (params.iv.length() > 0) {
            if (maclen != params.iv.length()) {
                throw new CodecException(117, CipherMessages.get(0, 11, 112));
            }
        } else {
            ChallengeUiUtils.fill(params.iv, maclen);
        }
        byte[] iv;
        if (params.spec.isAeadMode()) {
            BlockCipherEngine bce = new BlockCipherEngine(this, this);
            bce.mode = 6;
            bce.ensureBuffers();
            bce.keyBuffer.set(key);
            bce.setIv(params.iv.toByteArray());
            bce.setAad(aad.toByteArray());
            bce.tagBits = 128;
            bce.setInput(data);
            bce.encrypt();
            params.ciphertext.set(bce.result());
            // The tag is read from tagBuffer after encrypt() has run.
            params.mac.set(bce.tagBuffer.toByteArray());
        } else if (params.spec.isSivMode()) {
            // From here maclen is the key length, limited to 32, 48 or 64 bytes; since validate
            // already matched key.length to spec.keyLength(), the spec must declare one of these.
            maclen = key.length;
            if (!(maclen == 32 || maclen == 48 || maclen == 64)) {
                throw new CodecException(106, CipherMessages.get(535, 17, 20));
            }
            byte[] iv2 = params.iv.toByteArray();
            // aadfin holds the associated-data length in bits as eight big-endian bytes, e.g. 5
            // bytes of aad give 40 (0x28) in the last byte and zeros before it.
            byte[] aadfin = new byte[8];
            writeLong(aad.length() * 8, aadfin, 0);
            // The first half keys the MAC and the second half, held in the variable iv, keys the
            // cipher; a 48-byte key splits into two 24-byte halves.
            byte[] k2 = firstHalf(key);
            iv = secondHalf(key);
            BlockCipherEngine bce2 = new BlockCipherEngine(null, new Object());
            bce2.flags = 0;
            bce2.mode = 0;
            bce2.setIv(iv2);
            bce2.ensureBuffers();
            bce2.keyBuffer.set(iv);
            bce2.ensureBuffers();
            bce2.inputBuffer.set(data);
            bce2.encrypt();
            byte[] ct = bce2.result();
            // Half the key length (16, 24 or 32) both selects computeMac's algorithm and sets how
            // many MAC bytes copyFrom stores in params.mac.
            int aadfin2 = maclen / 2;
            byte[] mac = computeMac(k2, aad.toByteArray(), iv2, ct, aadfin, aadfin2);
            params.mac.copyFrom(mac, aadfin2);
            params.ciphertext.set(ct);
        } else {
            throw new CodecException(103, CipherMessages.get(11, 33, 66));
        }
    }

    public byte[] decrypt(byte[] key, CipherParameters params) throws CodecException {
        Buffer aad = new Buffer();
        // In decrypt mode validate also demands non-empty iv, ciphertext and mac and applies the
        // spec's nonce rules.
        validate(key, params, false);
        params.spec.writeTo(aad);
        byte[] rv;
        if (params.spec.isAeadMode()) {
            // Any exception from the engine is rewrapped as code 115 with its description
            // appended.
            try {
                BlockCipherEngine ccm = new BlockCipherEngine(this, this);
                ccm.mode = 6;
                ccm.ensureBuffers();
                ccm.keyBuffer.set(key);
                ccm.setIv(params.iv.toByteArray());
                ccm.setAad(aad.toByteArray());
                byte[] mac = params.mac.toByteArray();
                ccm.tagBuffer.set(mac);
                ccm.setInput(params.ciphertext.toByteArray());
                ccm.decrypt();
                rv = ccm.result();
            } catch (Exception e) {
                throw new CodecException(115, CipherMessages.get(44, 18, 34) + CodecException.describe(e));
            }
        } else if (params.spec.isSivMode()) {
            boolean ok;
            byte[] iv = params.iv.toByteArray();
            byte[] ct = params.ciphertext.toByteArray();
            byte[] mac = params.mac.toByteArray();
            // Same key rules as encrypt: 32, 48 or 64 bytes, first half for the MAC, second half
            // for the cipher.
            int maclen = key.length;
            if (maclen == 32 || maclen == 48 || maclen == 64) {
                byte[] k2 = firstHalf(key);
                byte[] iv2 = secondHalf(key);
                byte[] aadfin = new byte[8];
                writeLong(aad.length() * 8, aadfin, 0);
                BlockCipherEngine svc = new BlockCipherEngine(null, new Object());
                svc.flags = 0;
                svc.mode = 0;
                svc.ensureBuffers();
                svc.ivBuffer.set(iv);
                svc.ensureBuffers();
                svc.keyBuffer.set(iv2);
                svc.ensureBuffers();
                svc.inputBuffer.set(ct);
                // A cipher failure only clears ok instead of throwing, so the MAC is still
                // computed and the failure ends in the same code 115 error as a MAC mismatch.
                ok = false;
                try {
                    svc.decrypt();
                    ok = true;
                } catch (CodecException e2) {
                }
                // The received MAC must be exactly half the key length; otherwise ok is cleared
                // and the loop compares only the overlapping bytes.
                int target = maclen / 2;
                if (mac.length != target) {
                    ok = false;
                }
                byte[] mac2 = computeMac(k2, aad.toByteArray(), iv, ct, aadfin, target);
                // The loop does not stop at the first mismatch, so every byte below target and
                // mac.length is compared; maclen is reused as the index.
                for (maclen = 0; maclen < target && maclen < mac.length; maclen++) {
                    if (mac2[maclen] != mac[maclen]) {
                        ok = false;
                    }
                }
                if (ok) {
                    rv = svc.result();
                } else {
                    throw new CodecException(115, CipherMessages.get(569, 40, 53));
                }
            } else {
                throw new CodecException(106, CipherMessages.get(552, 17, 81));
            }
        } else {
            throw new CodecException(103, CipherMessages.get(62, 33, 70));
        }
        // Inflation runs only after the tag or MAC check has passed, the reverse of encrypt's
        // compress-then-encrypt order.
        String transform = params.spec.transformName();
        if (transform.length() > 0) {
            if (!transform.equals(Constants.SUPPORTED_TRANSFORM)) {
                throw new CodecException(102, CipherMessages.get(643, 34, 53));
            }
            try {
                DeflateCodec zc = new DeflateCodec(null, new Object());
                zc.algorithm = DeflateCodec.DEFAULT_ALGORITHM;
                zc.input = rv;
                try {
                    zc.busy = true;
                    zc.output.reset();
                    zc.decompress();
                } finally {
                    zc.busy = false;
                }
                rv = zc.output.toByteArray();
            } catch (CodecException e3) {
                // Inflation errors become code 102 with the inner message appended.
                throw new CodecException(102, CipherMessages.get(677, 30, 21) + e3.getMessage());
            }
        }
        return rv;
    }

    /**
     * In both modes the key must be non-null with exactly spec.keyLength() bytes; all failures use
     * code 101.
     */
    public final void validate(byte[] key, CipherParameters p, boolean encmode) throws CodecException {
        // In decrypt mode the nonce must be empty when the spec rejects nonces and present unless
        // the spec makes it optional, and iv, ciphertext and mac must each be non-empty.
        if (!encmode) {
            if (p.spec.rejectsNonce()) {
                if (p.nonce.length() > 0) {
                    throw new CodecException(101, CipherMessages.get(95, 102, 9));
                }
            } else if (!p.spec.nonceOptional() && p.nonce.length() <= 0) {
                throw new CodecException(101, CipherMessages.get(197, 66, 46));
            }
            if (p.iv.length() <= 0) {
                throw new CodecException(101, CipherMessages.get(263, 55, 65));
            } else if (p.ciphertext.length() <= 0) {
                throw new CodecException(101, CipherMessages.get(318, 64, 126));
            } else if (p.mac.length() <= 0) {
                throw new CodecException(101, CipherMessages.get(382, 71, 37));
            }
        }
        if (key == null || p.spec.keyLength() != key.length) {
            throw new CodecException(101, CipherMessages.get(453, 82, 106));
        }
    }

    /**
     * Writes long_value as eight big-endian bytes from the last position backwards, e.g. 0x0102
     * gives 00 00 00 00 00 00 01 02; buffer needs offset + 8 bytes.
     */
    public static void writeLong(long long_value, byte[] buffer, int offset) {
        for (int i = 7; i >= 0; i--) {
            buffer[offset + i] = (byte) (255 & long_value);
            long_value >>>= 8;
        }
    }

    /**
     * Feeds aad, nonce, ciphertext and aadfin into one HmacEngine keyed with mackey; only the last
     * process call passes true, and its return is the MAC. keysize 16 selects 13, 24 selects 14,
     * anything else 15, so a 64-byte key's 32-byte half takes the else branch.
     */
    public static byte[] computeMac(byte[] mackey, byte[] aad, byte[] nonce, byte[] ciphertext, byte[] aadfin, int keysize) {
        HmacEngine smac = new HmacEngine(null, new Object());
        if (keysize == 16) {
            smac.selectAlgorithm(13);
        } else if (keysize == 24) {
            smac.selectAlgorithm(14);
        } else {
            smac.selectAlgorithm(15);
        }
        smac.enabled = false;
        smac.keyBuffer.set(mackey);
        smac.process(aad, false);
        smac.process(nonce, false);
        smac.process(ciphertext, false);
        return smac.process(aadfin, true);
    }

    /**
     * Copies the first k.length / 2 bytes; with an odd length the last byte lands in neither half,
     * e.g. 5 bytes give indexes 0-1 and 2-3.
     */
    public static byte[] firstHalf(byte[] k) {
        byte[] rk = new byte[(k.length / 2)];
        System.arraycopy(k, 0, rk, 0, rk.length);
        return rk;
    }

    /**
     * Copies k.length / 2 bytes starting at the midpoint; for the 32, 48 or 64-byte keys callers
     * pass, the halves are equal and cover the key.
     */
    public static byte[] secondHalf(byte[] k) {
        byte[] ik = new byte[(k.length / 2)];
        System.arraycopy(k, k.length / 2, ik, 0, ik.length);
        return ik;
    }
}
