package app.crypto;

import java.util.Arrays;

/**
 * Base of decoders that take their input in runs of a known size: decodeBlock gets count bytes
 * at a time and sets the next count, 0 when it is done.
 */
public abstract class BaseStreamDecoder {

    // Size of the run decodeBlock wants next
    public int count;

    // A run gathered across feed calls
    public byte[] pending = new byte[0];
    public int pendingLength;

    public abstract void decodeBlock(byte[] buffer, int offset, int length);

    /**
     * Feeds bytes to the decoder and returns how many it took; it stops taking them once done.
     */
    public int feed(byte[] buffer, int offset, int length) {
        int used = 0;
        while (count > 0 && used < length) {
            if (pendingLength == 0 && length - used >= count) {
                int run = count;
                decodeBlock(buffer, offset + used, run);
                used += run;
            } else {
                if (pending.length < count) {
                    pending = Arrays.copyOf(pending, count);
                }
                int n = Math.min(count - pendingLength, length - used);
                System.arraycopy(buffer, offset + used, pending, pendingLength, n);
                pendingLength += n;
                used += n;
                if (pendingLength == count) {
                    pendingLength = 0;
                    decodeBlock(pending, 0, count);
                }
            }
        }
        return used;
    }

    public boolean isDone() {
        return count == 0;
    }
}
