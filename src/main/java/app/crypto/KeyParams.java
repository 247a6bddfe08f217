package app.crypto;

/**
 * Key sizes a key type allows, as (min, max, step) ranges in bits, and its default size.
 */
public class KeyParams {
    public CipherParams[] sizeRanges;
    public int defaultSize;
}
