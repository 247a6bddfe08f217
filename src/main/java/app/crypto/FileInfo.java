package app.crypto;

/**
 * Name and location of a tree node's file.
 */
public class FileInfo {
    public String name = "";
    public String path = "";
    public String basePath = "";
}
