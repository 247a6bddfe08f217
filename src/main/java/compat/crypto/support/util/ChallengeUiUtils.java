package compat.crypto.support.util;

/**
 * Wait helper of the session code.
 */
public class ChallengeUiUtils {

    /**
     * Waits on lock (whose monitor the caller holds) for at most ms milliseconds; an interrupt
     * ends the wait early.
     */
    public static void timedWait(Object lock, int ms) {
        try {
            lock.wait(ms);
        } catch (InterruptedException e) {
        }
    }
}
