/*
 * Holds four WordBuffer instances, each created when a BufferSet is constructed.
 */
package app.crypto;

	
public class BufferSet {
	public 	WordBuffer blockA = new WordBuffer();
	public 	WordBuffer blockB = new WordBuffer();
	public 	WordBuffer blockC = new WordBuffer();
	public 	WordBuffer blockD = new WordBuffer();
}
