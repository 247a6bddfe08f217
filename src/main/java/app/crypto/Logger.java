package app.crypto;

// Logger interface utilized for reporting
public interface Logger {

	// Logging method - adds a new message
	public void logMessage(int errorCode, String message);

	// Logging method - adds a new status message
	public void logStatus(int errorCode, String message);
		
	// Logging method - reports an alert message together with a log message
	public void fireLog(int errorCode, String alertMsg, String logMsg);

}
