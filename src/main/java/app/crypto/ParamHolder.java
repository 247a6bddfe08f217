package app.crypto;

/**
 * One parameter of an EcKeyParams, of the kind encodedData names: raw bytes, or an encoded value
 * once one is set.
 */
public class ParamHolder {
    public int encodedData;
    public byte[] rawBytes;
    public byte[] value;

    public boolean isEncoded() {
        return value != null;
    }

    public byte[] getEncoded(boolean copy) {
        return copy ? value.clone() : value;
    }

    public void setBytes(byte[] data) {
        value = data;
    }
}
