package app.crypto;

/**
 * Base of the value objects made of buffers; Cloneable so that subclasses can call super.clone().
 */
public class BaseBufferSet implements Cloneable {
}
