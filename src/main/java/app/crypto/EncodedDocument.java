package app.crypto;

/**
 * A DER document holding one ContentInfo; root is its [0] wrapper, whose content is read by the
 * content type.
 */
public class EncodedDocument {
    public TypedBlock block = new TypedBlock();
    public NodeList root;

    public void parse(byte[] bytes) {
        block.decode(bytes, 0);
        root = block.body;
    }
}
