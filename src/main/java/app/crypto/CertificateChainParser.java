/*
 * Decodes an encoded document, requires its root content to be a certificate bag, and copies the
 * bag's entries into chain in link order. parseChain seeds the order with the first entry, then
 * calls findLinked repeatedly, which removes each match from the shared list of remaining entries:
 * first it prepends certificates issued by the front, then it appends issuers of the back. root
 * then wraps the first entry of the reordered chain.
 */
package app.crypto;

import java.util.Vector;

public class CertificateChainParser {

    public Vector chain = new Vector();
    public CertificateView root;

    public CertificateChainParser() {
        byte[] bArr = SessionBase.sharedBytes;
        this.root = null;
    }

    public void parseChain(byte[] encoded) {
        EncodedDocument document = new EncodedDocument();
        document.parse(encoded);
        BaseCodec baseCodec = document.root.content;
        if (baseCodec instanceof CertificateBag) {
            CertificateBag bag = (CertificateBag) baseCodec;
            for (int i = 0; i < bag.entries.size(); i++) {
                this.chain.add(bag.entries.get(i));
            }
            // reorder the certificates by following issuer/subject links in both directions
            if (this.chain.size() > 1) {
                // vector collects the ordered result, while chain temporarily holds only the
                // certificates not yet placed.
                Vector vector = new Vector();
                ElementNode first = (ElementNode) this.chain.get(0);
                this.chain.removeElementAt(0);
                vector.add(first);
                ElementNode current = first;
                while (true) {
                    ElementNode next = findLinked(current, this.chain, true);
                    if (next == null) {
                        break;
                    }
                    // Example: first is B, issued by A, and chain still holds C, issued by B; C is
                    // inserted at index 0, giving C, B.
                    vector.insertElementAt(next, 0);
                    current = next;
                }
                // The upward walk starts from the back; with A still in chain, it is appended as
                // B's issuer, giving C, B, A.
                ElementNode last = (ElementNode) vector.get(vector.size() - 1);
                while (true) {
                    ElementNode next = findLinked(last, this.chain, false);
                    if (next == null) {
                        break;
                    }
                    vector.add(next);
                    last = next;
                }
                // Entries that linked to neither end are still in chain here, and this clear
                // discards them.
                this.chain.clear();
                for (int i2 = 0; i2 < vector.size(); i2++) {
                    this.chain.add(vector.get(i2));
                }
            }
            // root is null when chain ends up empty, as with a bag that has no entries.
            this.root = this.chain.size() == 0 ? null : new CertificateView((ElementNode) this.chain.get(0));
            return;
        }
        throw new ParseException2(271, StringTable.keys(18921, 38, 81));
    }

    /**
     * Searching by subject (bySubject) finds a certificate issued by node; otherwise it finds node's
     * issuer. The first match is taken out of the vector, so each entry is used at most once.
     */
    public final ElementNode findLinked(ElementNode node, Vector vector, boolean bySubject) {
        // Names are compared as the strings returned by TlsContextFactory.nameOf, and the scan is
        // linear, so when several candidates share a name the first one in vector order wins.
        String issuerName = TlsContextFactory.nameOf(node.info.content.issuer.encoded);
        String subjectName = TlsContextFactory.nameOf(node.info.content.subject.encoded);
        if (bySubject) {
            for (int i = 0; i < vector.size(); i++) {
                ElementNode candidate = (ElementNode) vector.get(i);
                if (subjectName.equals(TlsContextFactory.nameOf(candidate.info.content.issuer.encoded))) {
                    vector.removeElementAt(i);
                    return candidate;
                }
            }
            return null;
        }
        for (int i2 = 0; i2 < vector.size(); i2++) {
            ElementNode candidate = (ElementNode) vector.get(i2);
            if (issuerName.equals(TlsContextFactory.nameOf(candidate.info.content.subject.encoded))) {
                vector.removeElementAt(i2);
                return candidate;
            }
        }
        return null;
    }

}
