/*
 * Encodes items as ElementNode values under tag 49; createItem returns a new ElementNode as the
 * item type, and encode writes every item into one CodecOutput, stamps it with tag and writes it
 * to out.
 */
package app.crypto;

public class SetNode extends BaseOutputCodec {
    public SetNode() {
        this.tag = 49;
    }

    @Override
    public BaseCodec createItem() {
        return new ElementNode();
    }

    @Override
    public void encode(CodecOutput out) throws CodecException {
        CodecOutput enc = new CodecOutput();
        int i = 0;
        while (i < this.items.size()) {
            // An item that is not a BaseCodec stops encoding with code 222, and the items already
            // written to enc never reach out.
            if (this.items.get(i) instanceof BaseCodec) {
                ((ElementNode) this.items.get(i)).encode(enc);
                i++;
            } else {
                throw new CodecException(222, NodeMessages.get(551, 61, 14));
            }
        }
        enc.tag = this.tag;
        out.write(enc.toBytes());
    }
}
