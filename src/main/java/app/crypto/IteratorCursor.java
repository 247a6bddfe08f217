/*
 * Wraps an Iterator so that advance both moves forward and stores the element in current. Once the
 * iterator is exhausted, advance returns false and leaves current as it was.
 */
package app.crypto;

import java.util.Iterator;

public class IteratorCursor {
    public Iterator iterator = null;
    public Object current = null;

    public IteratorCursor(Iterator it) {
        iterator = it;
    }

    public boolean advance() {
        if (!iterator.hasNext()) return false;
        current = iterator.next();
        return true;
    }
}
