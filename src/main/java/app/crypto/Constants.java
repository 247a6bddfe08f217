/*
 * Resolves a default name through Texts.lookup when the class loads, and exposes that same value
 * under a second constant.
 */
package app.crypto;

public class Constants {
	public static final String  DEFAULT = Texts.lookup(0, 3, 110);

	/**
	 * The one compression name AeadCipher accepts.
	 */
	public static final String SUPPORTED_TRANSFORM = DEFAULT;

	static {
		Texts.lookup(3, 3, 74);
		Texts.lookup(6, 3, 79);
		Texts.lookup(9, 3, 4);
		Texts.lookup(12, 3, 50);
		Texts.lookup(15, 3, 83);
		Texts.lookup(18, 3, 32);
		Texts.lookup(21, 3, 107);
	}
}
