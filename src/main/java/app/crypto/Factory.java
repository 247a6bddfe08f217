package app.crypto;

/**
 * A factory a provider hands out.
 */
public interface Factory {
}
