/*
 * Transforms one 16-byte block in place per transformBlock call, using the key schedule and round
 * count that expandKey builds once in the constructor; ready is set only after that.
 */
package app.crypto;

public class AesDecryptor extends BlockCipherBase {
    public int[] subkeys;
    public int rounds;

    public AesDecryptor(
            byte[] key,
            byte[] nonce,
            int mode,
            int padding,
            int segmentBits) {
        super(nonce, 16, 16, mode, padding, segmentBits);
        subkeys = new int[64];
        rounds = 10;
        // variants 3, 4 and 6 use the first key schedule, all others the second
        if (mode != 4 && mode != 3 && mode != 6) {
            rounds = BlockCipherEngine.expandKey(key, 0, key.length, new int[64], subkeys);
        } else {
            rounds = BlockCipherEngine.expandKey(key, 0, key.length, subkeys, new int[64]);
        }
        ready = true;
    }

    @Override
    public void transformBlock() throws Exception {
        // This test must match the constructor's: modes 3, 4 and 6 run encryptBlock on the
        // schedule filled there, and all other modes run decryptBlock.
        if (mode != 4 && mode != 3 && mode != 6) {
            BlockCipherEngine.decryptBlock(this.block, this.subkeys, this.rounds);
        } else {
            BlockCipherEngine.encryptBlock(this.block, this.subkeys, this.rounds);
        }
    }
}
