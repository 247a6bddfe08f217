/*
 * A ChainedCodec subtype that adds no fields, methods or overrides.
 */
package app.crypto;

public class CipherWrapper extends ChainedCodec {

}
