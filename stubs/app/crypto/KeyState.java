// Stand-in for the key state of the unidentified 64-bit cipher that KeyedCipherStream runs: the
// files show neither its key schedule nor its block function, so it only holds the key it is given,
// and BlockTransform.apply refuses to run it.
package app.crypto;

public class KeyState {

    public byte[] key;

    public void load(byte[] key) {
        this.key = key.clone();
    }
}
