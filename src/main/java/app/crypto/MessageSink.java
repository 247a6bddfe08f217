package app.crypto;

// Message reporter interface
public interface MessageSink {
	
	// Reports a result code with a status message
	public void reportCode(int resultCode, String statusMsg);
		
	// Reports a named value
	public void reportPair(String valueName, String valueData);
	
	// Reports a message with its source and line number
	public void reportEntry(String msg, String source, int lineNumber);
}
