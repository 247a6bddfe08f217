package app.crypto;

/**
 * A cache entry holding a name, key bytes and an associated value.
 */
public class CacheEntry {

    // Name/identifier of this cache entry
    public String name;

    // Key bytes for this entry
    public byte[] key;

    // Value bytes for this entry
    public byte[] value;

    // Timestamp when this entry was created
    public long timestamp;

    /**
     * Create a new cache entry with the given key and value.
     *
     * @param key   The key bytes
     * @param value The value bytes
     */
    public CacheEntry(byte[] key, byte[] value) {
        this.key = key;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Check if this entry matches the given name.
     *
     * @param otherName The name to compare
     * @return true if names match exactly
     */
    public boolean equalsName(String otherName) {
        if (otherName != null) {
            return otherName.equals(this.name);
        }
        return false;
    }

    /**
     * Check if this entry's key matches the given key bytes.
     *
     * @param otherKey The key bytes to compare
     * @return true if keys match
     */
    public boolean equalsKey(byte[] otherKey) {
        if (otherKey.length == this.key.length) {
            for (int i = 0; i < otherKey.length; i++) {
                if (otherKey[i] != this.key[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
