package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.Warning;

/**
 * Security warning raised by SecurityWarnings.
 * There is no id of its own for it, so it uses the tamper id: the installation is not the one expected.
 */
public class UntrustedStoreWarning extends Warning {
    public UntrustedStoreWarning() {
        super(SecurityWarnings.tamperWarningId);
    }
}
