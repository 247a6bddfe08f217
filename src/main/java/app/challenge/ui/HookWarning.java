package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.Warning;

/**
 * Security warning raised by SecurityWarnings.
 */
public class HookWarning extends Warning {
    public HookWarning() {
        super(SecurityWarnings.hookWarningId);
    }
}
