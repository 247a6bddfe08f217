/*
 * Extends CipherBase with a getter and a setter for a tag byte array.
 */
package app.crypto;


public interface TaggedCipher extends CipherBase {
	void setTag(byte[] tag);
	byte[] getTag();
}
