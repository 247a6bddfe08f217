package app.crypto;

/**
 * Shared flags and constants; available gates MD5 (nothing sets it to false).
 */
public class EmptyBytes {
    public static boolean available = true;
    public static final byte[] bytes = new byte[0];
}
