package app.crypto;

/**
 * A spec named by an algorithm name, with an optional parameter object.
 */
public class SpecBase {
    public String name;
    public Object params;

    public SpecBase(String name, Object params) throws CodecIOException {
        this.name = name;
        this.params = params;
    }
}
