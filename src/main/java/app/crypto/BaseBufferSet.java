package app.crypto;

/**
 * Base of the settings and buffer holders; subclasses copy themselves with clone.
 */
public class BaseBufferSet implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
