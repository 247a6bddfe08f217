/*
 * Reads ConfigParameters once, in the constructor: the app signature value from the null group and
 * the parameter names, not values, of the malicious-app, trusted-store and device-parameter
 * groups.
 */
package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.ConfigParameters;
import com.alrovan.ipworks3ds.sdk.ConfigParameters.Builder;

import java.util.List;

/**
 * The SDK settings read from ConfigParameters through the Builder's group and name constants.
 */
public class SdkConfig {
    /**
     * Plain fields with defaults, free for callers to change after construction.
     */
    public boolean progressSpinnerCancellable = false;
    public boolean progressIndeterminate = true;
    public boolean catchUncaught = false;
    public final String signatureFingerprint;
    public final List<String> hookPackages;
    public final List<String> installerPackages;
    public final List<String> evaluatorNames;
    /**
     * Passed to DeviceChecks.detectHooks; no setting feeds it.
     */
    public Object hookConfig;

    public SdkConfig(ConfigParameters params) {
        signatureFingerprint = params.getParamValue(null, Builder.APP_SIGNATURE);
        // Only names are kept, so a group's values are ignored here.
        hookPackages = params.getParamNamesInGroup(Builder.GROUP_MALICIOUS_APPS);
        installerPackages = params.getParamNamesInGroup(Builder.GROUP_TRUSTED_APP_STORES);
        evaluatorNames = params.getParamNamesInGroup(Builder.GROUP_DEVICE_PARAMETER_BLACK_LIST);
    }
}
