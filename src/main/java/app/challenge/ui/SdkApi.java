/*
 * Declares the calls an app makes on the SDK: setup with its context, settings, locale, UI look
 * and two event listeners, transaction creation, cleanup, and queries for the version and the
 * security warnings.
 */
package app.challenge.ui;

import android.content.Context;

import com.alrovan.ipworks3ds.sdk.ClientEventListener;
import com.alrovan.ipworks3ds.sdk.ConfigParameters;
import com.alrovan.ipworks3ds.sdk.SecurityEventListener;
import com.alrovan.ipworks3ds.sdk.Transaction;
import com.alrovan.ipworks3ds.sdk.Warning;
import com.alrovan.ipworks3ds.sdk.customization.UiCustomization;

import java.util.List;

/**
 * The SDK's service calls, implemented by ThreeDsSdk.
 */
public interface SdkApi {
    void initialize(Context appContext, ConfigParameters configParameters, String locale, UiCustomization uiCustomization,
                    ClientEventListener clientEventListener, SecurityEventListener securityEventListener);

    /**
     * A transaction is made for one directory server id and one protocol message version.
     */
    Transaction createTransaction(String directoryServerID, String messageVersionNumber);

    void cleanup(Context context);

    String getSDKVersion();

    List<Warning> getWarnings();
}
