/*
 * Declares name-based lookups that a concrete subclass must implement, each returning one kind of
 * object for a given name or throwing CodecIOException.
 */
package app.crypto;

/**
 * Looks up algorithm objects by name.
 */
public abstract class ProviderBase {

    /**
     * Both this and getDefault return a Digest; any difference between them is left to the
     * subclass.
     */
    public abstract Digest getWithFallback(String name) throws CodecIOException;

    public abstract Handler getHandler(String protocol) throws CodecIOException;

    public abstract Factory getFactory(String factoryType) throws CodecIOException;

    public abstract Digest getDefault(String name) throws CodecIOException;

    public abstract KeyProcessor getProvider(String providerName) throws CodecIOException;

    public abstract Record getRecord(String typeName) throws CodecIOException;

    public abstract String getClassName();
}
