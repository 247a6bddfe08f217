/*
 * Encodes and decodes a node made of a header stage followed by an element list. encode writes the
 * stage identifier and the elements into a scratch CodecOutput and passes its bytes to out;
 * decodeContent accepts only the AlgorithmIds.DATA stage before decoding elements and decodeTail.
 */
package app.crypto;

public class SequenceNode extends BaseCodec {
    public DetectStage header = new DetectStage();
    public NodeList elements = new NodeList(160);

    public SequenceNode() {
        this.tag = 48;
    }

    @Override
    public void encode(CodecOutput out) throws CodecException {
        CodecOutput enc = new CodecOutput();
        enc.writeIdentifier(this.header.stageType);
        this.elements.encode(enc);
        enc.tag = this.tag;
        out.write(enc.toBytes());
    }

    @Override
    public int decodeContent(byte[] buffer, int messageOffset) {
        int index = this.header.decode(buffer, messageOffset);
        // A partial header or element list returns the index reached instead of failing.
        if (!this.header.complete) {
            return index;
        }
        if (this.header.stageType.equals(AlgorithmIds.DATA)) {
            index = this.elements.decode(buffer, index, new PlainCipher());
            if (!this.elements.complete) {
                return index;
            }
        } else {
            // Any other stage type fails with code 224, the type appended.
            throw new CodecException(224, NodeMessages.read(159, 44, 114) + this.header.stageType);
        }
        return decodeTail(buffer, index);
    }
}
