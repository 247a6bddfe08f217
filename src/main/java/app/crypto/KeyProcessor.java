package app.crypto;

// Abstract key-processor class
public abstract class KeyProcessor {
	
	// Processes given key
	public abstract void initKey(byte[] suppliedKey);
}
