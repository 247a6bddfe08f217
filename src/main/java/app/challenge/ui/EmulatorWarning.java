package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.Warning;

/**
 * Security warning raised by SecurityWarnings.
 */
public class EmulatorWarning extends Warning {
    public EmulatorWarning() {
        super(SecurityWarnings.emulatorWarningId);
    }
}
