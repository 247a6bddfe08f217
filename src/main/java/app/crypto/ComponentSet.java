package app.crypto;

/**
 * Holds a cipher block together with two buffers.
 */
public class ComponentSet {
	
	/**
	 * All three parts are created fresh, so a new set never holds null parts.
	 */
	public ComponentSet() {
		this.primary   = new CipherBlock();
		this.secondary = new Buffer();
		this.tertiary  = new Buffer();
	}
	
	
	public CipherBlock primary   = null;
	public Buffer      secondary = null;
	public Buffer      tertiary  = null;
	
	
	
}
