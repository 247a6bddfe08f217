/*
 * Holds key material of one kind at a time, chosen by state: 1 for RSA, 2 for DH, 3 for a public
 * key block and 4 for a private key block, with 0 after reset. Each getter first requires the
 * matching state, then checks that the stored parts are present, and returns a fresh holder whose
 * fields point to the same arrays as the stored ones. getRsaKey and getDhKey also derive missing
 * values, and only getDhKey writes the derived value back into this object.
 */
package app.crypto;

import java.math.BigInteger;
import java.util.Hashtable;

public class HandshakeState {

    public KeyShare rsaKey = new KeyShare();
    public DhKey dhKey = new DhKey();
    public SignatureBlock publicKeyBlock = new SignatureBlock();
    public SignatureBlock privateKeyBlock = new SignatureBlock();
    public Hashtable properties = new Hashtable();
    public int state;

    public HandshakeState() {
        reset();
    }

    public boolean isDhState() {
        return this.state == 2;
    }

    public void reset() {
        this.state = 0;
        this.rsaKey = new KeyShare();
        this.dhKey = new DhKey();
        this.publicKeyBlock = new SignatureBlock();
        this.privateKeyBlock = new SignatureBlock();
        // properties is cleared rather than replaced, so any holder of the same Hashtable sees it
        // emptied.
        this.properties.clear();
    }

    public boolean hasValidKeys() {
        switch (this.state) {
            case 1:
                // modulus plus either the private exponent or all CRT parts
                return (this.rsaKey.modulus == null || this.rsaKey.modulus.length <= 0 || ((this.rsaKey.privateExponent == null || this.rsaKey.privateExponent.length <= 0) && (this.rsaKey.prime1 == null || this.rsaKey.prime1.length <= 0 || this.rsaKey.prime2 == null || this.rsaKey.prime2.length <= 0 || this.rsaKey.exponent1 == null || this.rsaKey.exponent1.length <= 0 || this.rsaKey.exponent2 == null || this.rsaKey.exponent2.length <= 0))) ? false : true;
            case 2:
                // The public value is not required here because completeDhKey can derive it from
                // the generator, private value and prime.
                if (this.dhKey.prime == null || this.dhKey.prime.length <= 0 || this.dhKey.subprime == null || this.dhKey.subprime.length <= 0 || this.dhKey.generator == null || this.dhKey.generator.length <= 0 || this.dhKey.privateValue == null || this.dhKey.privateValue.length <= 0) {
                    return false;
                }
                return true;
            case 3:
                return this.publicKeyBlock.publicKey != null && this.publicKeyBlock.publicKey.length > 0;
            case 4:
                return this.privateKeyBlock.privateKey != null && this.privateKeyBlock.privateKey.length > 0;
            // hasValidKeys is false for state 0 and for any value outside 1..4.
            default:
                return false;
        }
    }

    /**
     * Error 288 means the wrong state or incomplete keys; error 280 means the copy lacks a modulus
     * or both exponents, or the derivation failed.
     */
    public KeyShare getRsaKey() {
        if (!isRsaState()) {
            throw new ParseException2(288, StringTable.keys(20202, 54, 108));
        } else if (hasValidKeys()) {
            // Because the copy is made field by field, missing CRT values filled in below go only
            // into the returned holder, never into rsaKey.
            KeyShare keyShare = new KeyShare();
            keyShare.publicExponent = this.rsaKey.publicExponent;
            keyShare.modulus = this.rsaKey.modulus;
            keyShare.prime1 = this.rsaKey.prime1;
            keyShare.prime2 = this.rsaKey.prime2;
            keyShare.exponent1 = this.rsaKey.exponent1;
            keyShare.exponent2 = this.rsaKey.exponent2;
            keyShare.coefficient = this.rsaKey.coefficient;
            keyShare.privateExponent = this.rsaKey.privateExponent;
            if (keyShare.modulus == null) {
                throw new ParseException2(280, StringTable.keys(20800, 34, 72));
            } else if (keyShare.publicExponent == null && keyShare.privateExponent == null) {
                throw new ParseException2(280, StringTable.keys(20834, 51, 78));
            } else {
                try {
                    // fill in missing CRT values from the private exponent and primes
                    if (!(keyShare.privateExponent == null || keyShare.publicExponent == null || keyShare.prime1 == null || keyShare.prime2 == null)) {
                        // Derivation needs the private and public exponents and both primes; if
                        // any of them is null, absent CRT fields stay null. Example: p = 5, q =
                        // 11, d = 27 gives exponent1 = 27 mod 4 = 3, exponent2 = 27 mod 10 = 7 and
                        // coefficient = 11^-1 mod 5 = 1.
                        BigInteger bigInteger = new BigInteger(1, keyShare.privateExponent);
                        BigInteger bigInteger2 = new BigInteger(1, keyShare.prime1);
                        BigInteger bigInteger3 = new BigInteger(1, keyShare.prime2);
                        if (keyShare.exponent1 == null) {
                            // toByteArray yields a two's-complement big-endian array, which can
                            // carry a leading zero byte.
                            keyShare.exponent1 = bigInteger.mod(bigInteger2.subtract(BigInteger.ONE)).toByteArray();
                        }
                        if (keyShare.exponent2 == null) {
                            keyShare.exponent2 = bigInteger.mod(bigInteger3.subtract(BigInteger.ONE)).toByteArray();
                        }
                        if (keyShare.coefficient == null) {
                            keyShare.coefficient = bigInteger3.modInverse(bigInteger2).toByteArray();
                        }
                    }
                } catch (Exception unused) {
                    // Any failure in the arithmetic, such as modInverse on a q with no inverse
                    // modulo p, is reported as error 280.
                    throw new ParseException2(280, StringTable.keys(20885, 32, 10));
                }
                return keyShare;
            }
        } else {
            throw new ParseException2(288, StringTable.keys(20165, 37, 34));
        }
    }

    public boolean isRsaState() {
        return this.state == 1;
    }

    public SignatureBlock getPublicKeyBlock() {
        if (!isPublicKeyState()) {
            throw new ParseException2(288, StringTable.keys(20549, 58, 24));
        } else if (hasValidKeys()) {
            SignatureBlock signatureBlock = new SignatureBlock();
            signatureBlock.algorithm = this.publicKeyBlock.algorithm;
            signatureBlock.params = this.publicKeyBlock.params;
            signatureBlock.publicX = this.publicKeyBlock.publicX;
            signatureBlock.publicY = this.publicKeyBlock.publicY;
            signatureBlock.publicKey = this.publicKeyBlock.publicKey;
            return signatureBlock;
        } else {
            throw new ParseException2(288, StringTable.keys(20510, 39, 42));
        }
    }

    public boolean isPublicKeyState() {
        return this.state == 3;
    }

    public SignatureBlock getPrivateKeyBlock() {
        if (!isPrivateKeyState()) {
            throw new ParseException2(288, StringTable.keys(20742, 58, 100));
        } else if (this.privateKeyBlock.hasPrivateKey()) {
            // Validity here comes from SignatureBlock.hasPrivateKey instead of hasValidKeys.
            SignatureBlock signatureBlock = new SignatureBlock();
            signatureBlock.algorithm = this.privateKeyBlock.algorithm;
            signatureBlock.params = this.privateKeyBlock.params;
            signatureBlock.privateData = this.privateKeyBlock.privateData;
            signatureBlock.privateKey = this.privateKeyBlock.privateKey;
            return signatureBlock;
        } else {
            throw new ParseException2(288, StringTable.keys(20703, 39, 39));
        }
    }

    public boolean isPrivateKeyState() {
        return this.state == 4;
    }

    public DhKey getDhKey() {
        if (!isDhState()) {
            throw new ParseException2(288, StringTable.keys(20398, 54, 68));
        } else if (hasValidKeys()) {
            DhKey key = new DhKey();
            // The completed key replaces dhKey, so a public value derived once is kept for later
            // calls.
            this.dhKey = completeDhKey(this.dhKey);
            key.prime = this.dhKey.prime;
            key.subprime = this.dhKey.subprime;
            key.generator = this.dhKey.generator;
            key.publicValue = this.dhKey.publicValue;
            key.privateValue = this.dhKey.privateValue;
            return key;
        } else {
            throw new ParseException2(288, StringTable.keys(20361, 37, 56));
        }
    }

    public final DhKey completeDhKey(DhKey key) {
        // prime and subprime are read from this.dhKey, while generator and the public and private
        // values come from the argument.
        if (this.dhKey.prime == null || this.dhKey.subprime == null || key.generator == null) {
            throw new ParseException2(280, StringTable.keys(20917, 47, 62));
        } else if (key.publicValue != null || key.privateValue != null) {
            // At least one of the public and private values must exist, and a present public value
            // is returned unchanged. Example: generator 2, private value 3 and prime 11 give 2^3
            // mod 11 = 8.
            if (key.publicValue == null) {
                // public value = generator ^ private value mod prime
                key.publicValue = new BigInteger(1, key.generator).modPow(new BigInteger(1, key.privateValue), new BigInteger(1, key.prime)).toByteArray();
            }
            return key;
        } else {
            throw new ParseException2(280, StringTable.keys(20964, 51, 93));
        }
    }

    public String getMessage() {
        // A missing key returns an empty string; the presence check and the lookup each take their
        // key from a separate StringTable.keys call.
        if (!this.properties.containsKey(StringTable.keys(21015, 12, 77))) {
            return "";
        }
        return (String) this.properties.get(StringTable.keys(21027, 12, 112));
    }

}
