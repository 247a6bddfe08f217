package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.Warning;

/**
 * Security warning raised by SecurityWarnings.
 */
public class DebugWarning extends Warning {
    public DebugWarning() {
        super(SecurityWarnings.debugWarningId);
    }
}
