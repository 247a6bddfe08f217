package app.crypto;

import java.util.Vector;

/**
 * SignedData (PKCS #7): version, digest algorithms, content, [0] certificates and [1] CRLs (both
 * optional), signer infos. entries holds the certificates.
 */
public class CertificateBag extends BaseCodec {
    public HeaderStage version = new HeaderStage();
    public BaseCodec digests = new BaseCodec();
    public BaseCodec content = new BaseCodec();
    public SetNode certificates = new SetNode();
    public BaseCodec crls = new BaseCodec();
    public PlainCodec signers = new PlainCodec();
    public Vector entries = certificates.items;
    // Index of the part being read, so a resumed read neither repeats nor re-decides a part.
    public int stage;

    public CertificateBag() {
        tag = 0x30;
        certificates.tag = 0xA0;
        crls.tag = 0xA1;
        certificates.optional = true;
        crls.optional = true;
    }

    // The parts of a SignedData, in the order they are read and written.
    BaseCodec[] parts() {
        return new BaseCodec[] {version, digests, content, certificates, crls, signers};
    }

    @Override
    public int decodeContent(byte[] buf, int pos) {
        BaseCodec[] parts = parts();
        for (; stage < parts.length; stage++) {
            BaseCodec part = parts[stage];
            if (part.optional && !part.headerRead) {
                if (pos >= buf.length) {
                    return pos;
                }
                part.present = (buf[pos] & 0xFF) == part.tag;
                if (!part.present) {
                    continue;
                }
            }
            pos = part.decode(buf, pos);
            if (!part.complete) {
                return pos;
            }
        }
        return decodeTail(buf, pos);
    }

    /**
     * Writes the parts in order under tag; the optional certificates and CRLs only when present.
     */
    @Override
    public void encode(CodecOutput output) {
        CodecOutput buf = new CodecOutput();
        for (BaseCodec part : parts()) {
            if (part.present) {
                part.encode(buf);
            }
        }
        buf.tag = tag;
        output.write(buf.toBytes());
    }
}
