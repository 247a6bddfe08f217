package app.crypto;

/**
 * BodyStage without further changes.
 */
public class PlainCipher extends BodyStage {

    /**
     * Adds nothing to BodyStage beyond calling its constructor.
     */
    public PlainCipher() {

        super();

    }

}
