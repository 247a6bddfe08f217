package app.crypto;

import java.math.BigInteger;

/**
 * Cipher parameters backed by two ParamHolder instances.
 * The ids are TLS named groups: 23 to 25 the curves P-256, P-384 and P-521, 29 X25519, 30 X448.
 */
public class EcKeyParams extends BaseCipherParams {

    // Key parameters, decoded from the IV/salt parameters' id
    public ParamHolder keyParams = null;

    // IV/Salt parameters
    public ParamHolder ivParams = null;

    /**
     * Convert cipher mode to ID number.
     */
    public static int toSlot(int mode) {
        switch(mode) {
            case 0:
                return 23;
            case 1:
                return 24;
            case 2:
                return 25;
            case 3:
            case 5:
                return 29;
            case 4:
            case 6:
                return 30;
            default:
                throw new CodecException(StringTable.get(12544, 28, 60));
        }
    }

    /**
     * Rebuild key parameters from encoded form.
     */
    public void rebuildKey() throws CodecIOException {
        keyParams = (ParamHolder) CodecUtil.decodeValue(ivParams.encodedData);
    }

    /**
     * Get the key bytes.
     */
    @Override
    public byte[] getKeyBytes() {
        return this.getParamBytes();
    }

    /**
     * Get the IV bytes.
     */
    @Override
    public byte[] getIvBytes() throws CodecIOException {
        return CodecUtil.buildBytes(keyParams, ivParams);
    }

    /**
     * Rebuild the key parameters; the argument is ignored.
     */
    @Override
    public void setRounds(int rounds) throws CodecIOException {
        this.rebuildKey();
    }

    /**
     * Get the raw parameter bytes.
     */
    @Override
    public byte[] getParamBytes() {
        if (keyParams.isEncoded()) {
            return keyParams.getEncoded(false);
        } else {
            return keyParams.rawBytes;
        }
    }

    /**
     * Encode for output.
     */
    @Override
    public byte[] getOutput() throws CodecIOException {
        return this.getIvBytes();
    }

    /**
     * Set input data and update the bit length.
     */
    @Override
    public void setInput(byte[] data) {
        if (ivParams.isEncoded()) {
            ivParams.setBytes(data);
            byte[] value = ivParams.value;
            bitLength = value == null ? 0 : value.length * 8;
        } else {
            ivParams.rawBytes = data;
            bitLength = data.length * 8;
        }
    }

    /**
     * Set the cipher mode from an ID code.
     */
    public void setMode(int aid, boolean store) {
        int algorithmId;
        switch(aid) {
            case 23:
                algorithmId = 0;
                break;
            case 24:
                algorithmId = 1;
                break;
            case 25:
                algorithmId = 2;
                break;
            case 29:
                algorithmId = 5;
                break;
            case 30:
                algorithmId = 6;
                break;
            default:
                throw new CodecException(StringTable.get(12572, 25, 6));
        }

        if (ivParams == null) {
            ivParams = new ParamHolder();
        }

        ivParams.encodedData = algorithmId;

        if (store) {
            this.mode = aid;
        }
    }

    /**
     * Finish initialization.
     */
    @Override
    public void finish() {
        // Nothing to do
    }

    /**
     * Set integer value parameter.
     */
    @Override
    public void setBigValue(BigInteger value) {
        // Not used
    }

    /**
     * Set integer with another kind of value.
     */
    @Override
    public void setBigValueAlt(BigInteger value) {
        // Not used
    }
}
