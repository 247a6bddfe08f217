/*
 * RSA settings for KeyParams: a single size range built from 512, 4096 and 64, with a default size
 * of 1024.
 */
package app.crypto;

import java.math.BigInteger;

public class RsaKeyParams extends KeyParams {

    public BigInteger prime1 = null;
    public BigInteger prime2 = null;
    public BigInteger privateExponent = null;
    public BigInteger publicExponent = null;

    public RsaKeyParams() {
        this.sizeRanges = new CipherParams[]{new CipherParams(512, 4096, 64)};
        this.defaultSize = 1024;
    }

}
