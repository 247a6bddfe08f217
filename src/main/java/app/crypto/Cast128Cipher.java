/*
 * An 8-byte block cipher under the feedback-mode base class: the constructor derives key words,
 * rotation amounts and the round count once, and each nextBlock call transforms the shared block
 * in place with them.
 */
package app.crypto;

public class Cast128Cipher extends FeedbackMode {
    public int[] keyWords;
    public byte[] rotations;
    public int rounds;

    public Cast128Cipher(
            byte[] key,
            byte[] counter,
            int mode,
            int padding,
            int segmentBits) {
        super(counter, 8, 8, mode, padding, segmentBits);
        keyWords = new int[16];
        rotations = new byte[16];
        rounds = 16;
        rounds = Cast128Core.setupKey(key, this.keyWords, this.rotations);
        ready = true;
    }

    @Override
    public void nextBlock() throws Exception {
        Cast128Core.runBlock(this.block, this.keyWords, this.rotations, this.rounds);
    }
}
