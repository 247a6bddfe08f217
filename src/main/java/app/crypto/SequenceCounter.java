/*
 * Holds a count starting at zero and a mode: 3 when constructed with 1, otherwise 1.
 */
package app.crypto;

public class SequenceCounter {

    public int count = 0;
    public int mode = 1;

    public SequenceCounter(int i) {
        if (i == 1) {
            this.mode = 3;
        }
    }

}
