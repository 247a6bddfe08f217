package app.crypto;

/**
 * EncryptedContentInfo (a SEQUENCE of content type, algorithm and encrypted content), kept as its
 * DER content.
 */
public class ThirdStage extends BaseCodec {

    public ThirdStage() {
        tag = 0x30;
    }

    /**
     * Starts with the given content, or none.
     */
    public ThirdStage(byte[] data) {
        this();
        this.data = data;
    }
}
