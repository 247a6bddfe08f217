package app.crypto;

import java.util.Arrays;

/**
 * Decrypt side of the cipher instances. The hook finish() runs the inverse cipher on block in
 * modes 1, 2 and 5 and the forward cipher in modes 3, 4 and 6, so ECB, OFB and CTR are
 * FeedbackMode's own steps; CBC and CFB are turned round here. encrypt() decrypts the last piece
 * and strips its padding.
 */
public abstract class BlockTransform extends FeedbackMode {

    public BlockTransform(byte[] iv, int blockSize, int ivSize, int mode, int padding, int segmentBits) {
        super(iv, blockSize, ivSize, mode, padding, segmentBits);
    }

    public abstract void finish() throws Exception;

    /**
     * The block step of TeaEncryptor: TEA's 32 cycles forward on the first 8 bytes of block.
     */
    public static void apply(byte[] block, KeyState state) {
        TeaCipher.encipherBlock(block, state.words, 32);
    }

    @Override
    public void nextBlock() throws Exception {
        finish();
    }

    @Override
    public void encryptCbc(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception {
        byte[] next = new byte[blockSize];
        // input and output may be the same array, so the ciphertext block is saved first
        for (; len > 0; len -= blockSize) {
            System.arraycopy(input, inputOffset, next, 0, blockSize);
            System.arraycopy(next, 0, block, 0, blockSize);
            nextBlock();
            for (int i = 0; i < blockSize; i++)
                output[outputOffset++] = (byte) (block[i] ^ iv[i]);
            System.arraycopy(next, 0, iv, 0, blockSize);
            inputOffset += blockSize;
        }
    }

    @Override
    public void encryptCfb(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception {
        System.arraycopy(iv, 0, block, 0, blockSize);
        for (; len > 0; len -= blockSize) {
            nextBlock();
            for (int i = 0; i < Math.min(len, blockSize); i++) {
                byte c = input[inputOffset++];
                output[outputOffset++] = (byte) (c ^ block[i]);
                block[i] = c;
            }
        }
        System.arraycopy(block, 0, iv, 0, blockSize);
    }

    @Override
    public void encryptCfb8(byte[] input, int inputOffset, int len, byte[] output, int outputOffset) throws Exception {
        byte[] register = Arrays.copyOf(iv, blockSize);
        for (; len > 0; len--) {
            System.arraycopy(register, 0, block, 0, blockSize);
            nextBlock();
            byte c = input[inputOffset++];
            output[outputOffset++] = (byte) (c ^ block[0]);
            System.arraycopy(register, 1, register, 0, blockSize - 1);
            register[blockSize - 1] = c;
        }
        System.arraycopy(register, 0, iv, 0, blockSize);
    }

    @Override
    public byte[] encrypt(byte[] input, int inputOffset, int len) throws Exception {
        if (rawMode)
            return super.encrypt(input, inputOffset, len);
        byte[] output = new byte[len];

        // Mode 5: the last whole block decrypts to the previous ciphertext block xor the
        // zero-padded last plaintext, which gives back both.
        if (mode == 5) {
            int off = encryptFullBlocks(input, inputOffset, len, output, 0);
            if (tailLength <= blockSize)
                throw new Exception(MessageTable.decode(129, 54, 75));
            System.arraycopy(tailBuffer, 0, block, 0, blockSize);
            nextBlock();
            for (int i = 0; i < tailLength - blockSize; i++) {
                output[off + blockSize + i] = (byte) (block[i] ^ tailBuffer[blockSize + i]);
                block[i] = tailBuffer[blockSize + i];
            }
            encryptCbc(block.clone(), 0, blockSize, output, off);
            return output;
        }

        if (len % blockSize != 0 && mode != 3 && mode != 4 && mode != 6)
            throw new Exception(MessageTable.decode(241, 70, 16));
        encryptBlocks(input, inputOffset, len, output, 0);
        // FeedbackMode never pads mode 3
        if (mode == 3 || padding == 1)
            return output;

        int n = output[len - 1] & 0xff;
        if (padding == 3)
            for (n = 0; n < blockSize && n < len && output[len - 1 - n] == 0; n++)
                ;
        else if (n < 1 || n > blockSize || n > len)
            throw new Exception("bad padding");
        for (int i = len - n; padding == 2 && i < len; i++)
            if (output[i] != n)
                throw new Exception("bad padding");
        return Arrays.copyOf(output, len - n);
    }
}
