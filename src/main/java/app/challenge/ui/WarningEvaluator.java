package app.challenge.ui;

import android.content.Context;
import android.os.Build;

import com.alrovan.ipworks3ds.sdk.ClientEventListener;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects the device parameters for the device data, leaving out the blacklisted names.
 */
public class WarningEvaluator {
    public Context context;
    public ClientEventListener listener;
    public SdkConfig config;
    public String version;
    /**
     * Lower-case blacklisted parameter names; ThreeDsSdk fills it from the config.
     */
    public List<String> names;

    public WarningEvaluator(Context context, ClientEventListener listener, SdkConfig config, String version) {
        this.context = context;
        this.listener = listener;
        this.config = config;
        this.version = version;
    }

    /**
     * Adds one record per device parameter (EMV device information ids) that is not blacklisted.
     */
    public void collect(List<ChallengeResponse.WarningRecord> out) {
        String[][] params = {{"C001", "Android"}, {"C002", Build.MODEL}, {"C004", Build.VERSION.RELEASE},
                {"C005", Locale.getDefault().toString()}, {"C006", TimeZone.getDefault().getID()}};
        for (String[] p : params) {
            if (names == null || !names.contains(p[0].toLowerCase(Locale.US))) {
                out.add(new ChallengeResponse.WarningRecord(p[0], p[1], 1, 0));
            }
        }
    }
}
