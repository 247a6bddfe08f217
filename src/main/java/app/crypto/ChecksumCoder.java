package app.crypto;

/**
 * Implicitly tagged attribute set of a SignerInfo ([0] signed, [1] unsigned), kept as its DER
 * content; its user sets the tag.
 */
public class ChecksumCoder extends BaseCodec {
}
