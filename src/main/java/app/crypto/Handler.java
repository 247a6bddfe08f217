package app.crypto;

/**
 * A protocol handler a provider hands out.
 */
public interface Handler {
}
