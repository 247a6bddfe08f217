package app.crypto;

/**
 * The same request under the names UdpConnection uses; isGet mirrors query.
 */
public class PropertyRequest extends PropertyCommand {
    public boolean isGet;

    public PropertyRequest(String name, String value) {
        super(name, value);
        this.isGet = this.query;
    }

    public boolean getBoolean() {
        return booleanValue();
    }

    public int getInt() {
        return intValue();
    }
}
