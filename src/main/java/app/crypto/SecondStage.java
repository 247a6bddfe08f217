package app.crypto;

/**
 * RecipientInfos: a SET OF elements, each kept as its DER content.
 */
public class SecondStage extends BaseOutputCodec {

    public SecondStage() {
        tag = 0x31;
    }
}
