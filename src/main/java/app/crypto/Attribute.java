/*
 * Holds one attribute's namespace, name and value, each empty by default.
 */
package app.crypto;

public class Attribute {
    public String namespace = "";
    public String name = "";
    public String value = "";
}
