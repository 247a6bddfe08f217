package app.crypto;

/**
 * IssuerAndSerialNumber of a SignerInfo (a SEQUENCE), kept as its DER content.
 */
public class RunCoder extends BaseCodec {

    public RunCoder() {
        tag = 0x30;
    }
}
