package app.crypto;

// Parameters of one cipher stage
public class CipherParams {

	// Data fields
	public int blockSize = 0;
	/**
	 * Values are stored as given, without checks.
	 */
	public int keySize = 0;
	public int roundCount = 0;

	// Construct new params object and store given values
	public CipherParams(int newBlockSize, int newKeySize, int newRoundCount) {
		blockSize = newBlockSize;
		keySize = newKeySize;
		roundCount = newRoundCount;
	}
}
