/*
 * Decrypts 8-byte blocks using round keys expanded from the key at construction. Modes 3, 4 and 6
 * hand the block to WordOps.processDirect. Every other mode reads the block as four words and runs
 * five, six and five round steps, with addRoundKey after the first and second groups. It then
 * writes the words back into the block.
 */
package app.crypto;

public class Rc2Decryptor extends BlockCipherBase {
    public int[] roundKeys;

    public Rc2Decryptor(byte[] key, byte[] iv, int mode, int padding, int segmentBits)
    {
        super(iv, 8, 8, mode, padding, segmentBits);
        roundKeys = WordOps.expandKey(key);
        active = true;
    }

    @Override
    public void transformBlock() throws Exception {
        // modes 3, 4 and 6 transform the block in a single call
        if (mode == 4 || mode == 3 || mode == 6)
            WordOps.processDirect(block, roundKeys);
        else
        {
            int[] state = new int[4];

            // Passed into every roundStep and replaced by its result, so all sixteen steps form
            // one chain.
            int z0 = 0x3f;

            for (int i = 0; i < 4; i++)
                state[i] = WordOps.readWord(block, i * 2);

            for (int iteration = 0; iteration < 5; iteration++)
            {
                z0 = WordOps.roundStep(state, roundKeys, z0);
            }

            WordOps.addRoundKey(state, roundKeys);

            for (int iteration = 0; iteration < 6; iteration++)
            {
                z0 = WordOps.roundStep(state, roundKeys, z0);
            }

            WordOps.addRoundKey(state, roundKeys);

            for (int iteration = 0; iteration < 5; iteration++)
            {
                z0 = WordOps.roundStep(state, roundKeys, z0) & 0xff;
            }

            for (int i = 0; i < 4; i++)
                WordOps.writeWord(state[i], block, i * 2);
        }
    }
}
