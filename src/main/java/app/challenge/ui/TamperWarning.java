package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.Warning;

/**
 * Security warning raised by SecurityWarnings.
 */
public class TamperWarning extends Warning {
    public TamperWarning() {
        super(SecurityWarnings.tamperWarningId);
    }
}
