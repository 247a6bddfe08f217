package app.crypto;

/**
 * A path prefix name and the path it stands for.
 */
public class Alias {
    public String name = "";
    public String value = "";
}
