/*
 * Encrypts 8-byte blocks for the FeedbackMode base, loading the key into keyState once and
 * applying BlockTransform to each block.
 */
package app.crypto;

public class TeaEncryptor extends FeedbackMode {

	public KeyState keyState;
	
	public TeaEncryptor(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, 8, 8, mode, padding, 8);
		
		keyState = new KeyState();
		keyState.load(key);

		active = true;
		ready = true;
	}

	@Override
	public void nextBlock() throws Exception {
		BlockTransform.apply(block, keyState);
	}
}
