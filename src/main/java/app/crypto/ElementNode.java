package app.crypto;

/**
 * X.509 Certificate (a SEQUENCE), kept as its DER content; info gives the DER names of its issuer
 * and subject.
 */
public class ElementNode extends BaseCodec {
    public Signed info = new Signed();

    public ElementNode() {
        tag = 0x30;
    }

    @Override
    public int decodeContent(byte[] buf, int pos) {
        pos = super.decodeContent(buf, pos);
        if (complete) {
            // tbsCertificate: [0] version (optional), serialNumber, signature, issuer, validity, subject, ...
            BaseOutputCodec tbs = new BaseOutputCodec();
            tbs.decode(data, 0);
            int first = ((BaseCodec) tbs.items.get(0)).tag == 0xA0 ? 1 : 0;
            info.content.issuer.encoded = encoded((BaseCodec) tbs.items.get(first + 2));
            info.content.subject.encoded = encoded((BaseCodec) tbs.items.get(first + 4));
        }
        return pos;
    }

    private static byte[] encoded(BaseCodec part) {
        CodecOutput output = new CodecOutput();
        part.encode(output);
        return output.toByteArray();
    }

    /** The signed part of the certificate. */
    public static class Signed {
        public ToBeSigned content = new ToBeSigned();
    }

    public static class ToBeSigned {
        public Name issuer = new Name();
        public Name subject = new Name();
    }

    public static class Name {
        public byte[] encoded;
    }
}
