package app.crypto;

/**
 * Encodes its elements under tag 49, which in DER is the SET tag.
 */
public class SetNode extends BaseOutputCodec {
    public SetNode() {
        this.code = 49;
    }

    @Override
    public BaseCodec createElement() {
        return new ElementNode();
    }

    @Override
    public void encode(CodecOutput out) throws CodecException {
        CodecOutput enc = new CodecOutput();
        int i = 0;
        while (i < this.elements.size()) {
            // Any element that is not a BaseCodec ends encoding with an error, leaving the output
            // unwritten.
            if (this.elements.get(i) instanceof BaseCodec) {
                ((ElementNode) this.elements.get(i)).encode(enc);
                i++;
            } else {
                throw new CodecException(222, NodeMessages.get(551, 61, 14));
            }
        }
        // The tag is set after the contents are gathered, so the whole encoding is emitted at
        // once.
        enc.tag = this.code;
        out.write(enc.toByteArray());
    }
}
