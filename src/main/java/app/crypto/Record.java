package app.crypto;

/**
 * A record type a provider hands out (not java.lang.Record).
 */
public interface Record {
}
