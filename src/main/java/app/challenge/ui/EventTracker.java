package app.challenge.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the SDK's events (transactions created, challenges, completions, AReq parameters); local
 * counters only.
 */
public final class EventTracker {
    public static final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();

    public static synchronized void track(int event) {
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
    }

    public static void record(int event) {
        track(event);
    }
}
