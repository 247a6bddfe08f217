package app.crypto;

/**
 * A certificate of a parsed chain.
 */
public class CertificateView {
    public ElementNode node;

    public CertificateView(ElementNode node) {
        this.node = node;
    }
}
