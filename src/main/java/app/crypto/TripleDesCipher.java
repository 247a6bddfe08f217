package app.crypto;

/**
 * Block cipher with 8-byte blocks keyed by up to three key schedules.
 */
public class TripleDesCipher extends FeedbackMode {

    /**
     * Key schedules.
     */
    public int[] keyScheduleA;
    public int[] keyScheduleB;
    public int[] keyScheduleC;

    /**
     * Constructor.
     *
     * @param key buffer containing the encryption key.
     * @param iv buffer containing the initialization vector.
     * @param mode cipher mode.
     * @param padding padding value.
     * @param segmentBits value passed on to the parent.
     */
    public TripleDesCipher(byte[] key, byte[] iv, int mode, int padding, int segmentBits) {

        // 8-byte blocks, so every schedule is loaded from an 8-byte key slice.
        super(iv, 8, 8, mode, padding, segmentBits);

        this.keyScheduleA = new int[32];
        this.keyScheduleB = new int[32];
        this.keyScheduleC = new int[32];

        /*
         * A 24-byte key supplies a third schedule; otherwise the first one is reused.
         */
        KeyLoader.load(key, 0, this.keyScheduleA);
        KeyLoader.load(key, 8, this.keyScheduleB);

        // With a 16-byte key, keyScheduleC points to the same array as keyScheduleA. The array
        // allocated earlier for it is then dropped.
        if (key.length == 24) {

            this.keyScheduleC = new int[32];

            KeyLoader.load(key, 16, this.keyScheduleC);

        } else {

            this.keyScheduleC = this.keyScheduleA;

        }

        /*
         * Mark the cipher as keyed.
         */
        this.keyed = true;

    }

    @Override
    public void nextBlock() throws Exception {

        // Each block is processed in place in this.buffer, using the three schedules in order A,
        // B, C.
        BlockCipherCore.process(this.block, this.keyScheduleA, this.keyScheduleB, this.keyScheduleC);

    }

}
