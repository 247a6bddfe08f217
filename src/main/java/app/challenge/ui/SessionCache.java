package app.challenge.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Items kept for the life of an initialized SDK; cleanup empties it.
 */
public final class SessionCache {
    public static final Map<String, Object> items = new HashMap<String, Object>();
}
