package app.crypto;

/**
 * Extended SHA-256 hash with cloning support for 224-bit mode.
 */
public class Sha224Digest extends Sha256Digest {

    public Sha224Digest() {
        this.bitLength = 224;
        this.reset();
    }

    /**
     * Create a clone of this digest with identical state.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Sha224Digest copy = new Sha224Digest();
        this.copyStateTo(copy);
        return copy;
    }

    /**
     * Reset with modified initial values for 224-bit output.
     */
    @Override
    public void reset() {
        super.reset();
        // Different initial values than SHA-256
        this.hashState[0] = -1056596264;
        this.hashState[1] = 914150663;
        this.hashState[2] = 812702999;
        this.hashState[3] = -150054599;
        this.hashState[4] = -4191439;
        this.hashState[5] = 1750603025;
        this.hashState[6] = 1694076839;
        this.hashState[7] = -1090891868;
    }
}
