package app.crypto;

/**
 * Base of the cipher instances: the iv, the mode, the padding and the one-block buffer, with the
 * choice of mode for whole blocks. FeedbackMode encrypts; BlockTransform decrypts.
 * Modes: 1 CBC, 2 ECB, 3 CFB, 4 OFB, 5 CBC with ciphertext stealing, 6 CTR; segmentBits 8 makes
 * 3 and 4 feed back one byte at a time. Paddings: 1 none, 2 PKCS#5, 3 zeros, 4 zeros and a count
 * byte, 5 random bytes and a count byte.
 */
public abstract class CipherInstance implements CipherTransform, BlockTransformer {
    public byte[] iv;
    public byte[] block;
    // mode 5 keeps the last two blocks here
    public byte[] tailBuffer;
    public int blockSize, mode, padding, segmentBits, counterPos, tailLength;
    public boolean rawMode, ready, active, keyed, initialized;

    public CipherInstance(byte[] iv, int blockSize, int ivSize, int mode, int padding, int segmentBits) {
        // A copy, since the modes write the running register back into iv.
        this.iv = iv == null ? new byte[ivSize] : iv.clone();
        this.blockSize = blockSize;
        this.mode = mode;
        this.padding = padding;
        this.segmentBits = segmentBits;
        block = new byte[blockSize];
        tailBuffer = new byte[2 * blockSize];
    }

    public abstract void encryptRaw(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception;

    public abstract void encryptCtr(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception;

    public abstract void encryptCfb8(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception;

    public abstract void encryptOfb8(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception;

    public abstract void encryptEcb(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception;

    public abstract void encryptOfb(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception;

    public abstract void encryptCfb(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception;

    public abstract void encryptCbc(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception;

    /**
     * Transforms the last piece, with its padding.
     */
    public abstract byte[] encrypt(byte[] input, int inputOffset, int len) throws Exception;

    public void encryptBlocks(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception {
        if (rawMode) {
            encryptRaw(input, inputOffset, len, output, outputOffset);
            return;
        }
        switch (mode) {
            case 1:
            case 5:
                encryptCbc(input, inputOffset, len, output, outputOffset);
                break;
            case 2:
                encryptEcb(input, inputOffset, len, output, outputOffset);
                break;
            case 3:
                if (segmentBits == 8)
                    encryptCfb8(input, inputOffset, len, output, outputOffset);
                else
                    encryptCfb(input, inputOffset, len, output, outputOffset);
                break;
            case 4:
                if (segmentBits == 8)
                    encryptOfb8(input, inputOffset, len, output, outputOffset);
                else
                    encryptOfb(input, inputOffset, len, output, outputOffset);
                break;
            case 6:
                encryptCtr(input, inputOffset, len, output, outputOffset);
                break;
            default:
                throw new CodecIOException("unknown mode " + mode);
        }
    }

    /**
     * Mode 5: runs all but the last blockSize+1 to 2*blockSize bytes through CBC, keeps those in
     * tailBuffer and tailLength, and returns the length done.
     */
    public int encryptFullBlocks(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception {
        int head = Math.max(0, ((len - 1) / blockSize - 1) * blockSize);
        encryptCbc(input, inputOffset, head, output, outputOffset);
        tailLength = len - head;
        System.arraycopy(input, inputOffset + head, tailBuffer, 0, tailLength);
        return head;
    }

    // big-endian increment of the whole counter block
    public void incrementCounter(byte[] counter) {
        for (int i = blockSize - 1; i >= 0 && ++counter[i] == 0; i--)
            ;
    }

    /**
     * Transforms a piece that is not the last one and returns the count written.
     */
    public int process(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception {
        encryptBlocks(input, inputOffset, len, output, outputOffset);
        return len;
    }

    public byte[] processFinal(byte[] input, int inputOffset, int len) throws Exception {
        return encrypt(input, inputOffset, len);
    }

    public boolean isReusable() {
        return false;
    }
}
