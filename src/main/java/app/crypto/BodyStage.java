package app.crypto;

/**
 * Primitive element, an OCTET STRING (tag 4) unless read under another tag.
 */
public class BodyStage extends BaseCodec {

    public BodyStage() {
        tag = 4;
    }
}
