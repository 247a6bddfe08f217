package app.crypto;

/**
 * SEQUENCE node, tag 48: an identifier followed by an element list of capacity 160.
 */
public class SequenceNode extends BaseCodec {
    public HeaderBlock header = new HeaderBlock();
    public NodeList elements = new NodeList(160);

    public SequenceNode() {
        this.code = 48;
    }

    @Override
    public void encode(CodecOutput out) throws CodecException {
        CodecOutput enc = new CodecOutput();
        enc.writeIdentifier(this.header.identifier);
        this.elements.encode(enc);
        enc.tag = this.code;
        out.write(enc.toByteArray());
    }

    @Override
    public int process(byte[] buffer, int messageOffset) {
        // Decoding can stop early; an incomplete header or list returns the index reached so the
        // caller can resume.
        int index2 = this.header.decode(buffer, messageOffset);
        if (!this.header.complete) {
            return index2;
        }
        if (this.header.identifier.equals(AlgorithmIds.ELEMENTS_ID)) {
            index2 = this.elements.decode(buffer, index2, new PlainCipher());
            if (!this.elements.complete) {
                return index2;
            }
        } else {
            // For an unknown identifier the exception is created but never thrown, so decoding
            // continues to finishDecode.
            new CodecException(224, NodeMessages.read(159, 44, 114) + this.header.identifier);
        }
        return finishDecode(buffer, index2);
    }
}
