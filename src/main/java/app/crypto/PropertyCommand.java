package app.crypto;

/**
 * A request to read (query) or set a named property; a null value makes it a query.
 */
public class PropertyCommand {
    public String name;
    public String value;
    public boolean query;

    public PropertyCommand(String name, String value) {
        this.name = name;
        this.value = value;
        this.query = value == null;
    }

    public boolean matches(String property) {
        return this.name.equalsIgnoreCase(property);
    }

    public boolean booleanValue() {
        return Boolean.parseBoolean(this.value.trim());
    }

    public int intValue() {
        return Integer.parseInt(this.value.trim());
    }
}
