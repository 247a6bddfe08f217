/*
 * Declares DefaultContainer as a ChainedCodec that adds no members, so it inherits all of its
 * behavior.
 */
package app.crypto;

public class DefaultContainer extends ChainedCodec {
}
