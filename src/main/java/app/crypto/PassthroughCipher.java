/*
 * A HeaderStage subtype that adds no fields, methods or overrides.
 */
package app.crypto;

public class PassthroughCipher extends HeaderStage {
	
}
