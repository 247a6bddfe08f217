package app.crypto;

import java.math.BigInteger;

/**
 * Base of the cipher parameter objects: the length in bits of the input last set and the mode
 * id in use.
 */
public abstract class BaseCipherParams {
    public int bitLength;
    public int mode;

    public abstract byte[] getKeyBytes();

    public abstract byte[] getIvBytes() throws CodecIOException;

    public abstract void setRounds(int rounds) throws CodecIOException;

    public abstract byte[] getParamBytes();

    public abstract byte[] getOutput() throws CodecIOException;

    public abstract void setInput(byte[] data);

    public abstract void finish();

    public abstract void setBigValue(BigInteger value);

    public abstract void setBigValueAlt(BigInteger value);
}
