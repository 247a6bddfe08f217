/*
 * Decodes and encodes an OBJECT IDENTIFIER: decodeContent lets BaseCodec collect the content bytes
 * and then turns the base-128 arcs into dotted text, while encode hands that text to
 * CodecOutput.writeIdentifier.
 */
package app.crypto;

/**
 * OBJECT IDENTIFIER (tag 6); stageType holds it in dotted form.
 */
public class DetectStage extends BaseCodec {
    public String stageType;

    public DetectStage() {
        tag = 6;
    }

    @Override
    public void encode(CodecOutput output) {
        output.writeIdentifier(stageType);
    }

    @Override
    public int decodeContent(byte[] buf, int pos) {
        pos = super.decodeContent(buf, pos);
        if (complete) {
            StringBuilder dotted = new StringBuilder();
            long arc = 0;
            for (byte b : data) {
                arc = arc << 7 | b & 0x7F;
                // A byte with its high bit clear ends an arc. The first arc packs two as 40*X+Y
                // with X capped at 2, so 0x2B gives 1.3 and 0x81 0x00 (128) gives 2.48.
                if (b >= 0) {
                    if (dotted.length() == 0) {
                        long first = Math.min(arc / 40, 2);
                        dotted.append(first).append('.').append(arc - 40 * first);
                    } else {
                        dotted.append('.').append(arc);
                    }
                    arc = 0;
                }
            }
            stageType = dotted.toString();
        }
        return pos;
    }
}
