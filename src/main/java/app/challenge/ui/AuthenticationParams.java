/*
 * Carries the AReq values of one transaction as final fields set in the constructor, and hands
 * them back through the AuthenticationRequestParameters getters, each of which returns its field
 * as stored.
 */
package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.AuthenticationRequestParameters;

public class AuthenticationParams implements AuthenticationRequestParameters {
    /**
     * The fields are public and final, so callers can read them directly but nothing can change
     * them after construction.
     */
    public final String sdkTransactionId;
    public final String sdkAppId;
    public final String sdkReferenceNumber;
    public final String deviceData;
    public final String sdkEphemeralPublicKey;
    public final String messageVersion;
    /**
     * The directory server id the transaction was created for.
     */
    public final String directoryServerId;

    /**
     * Arguments are stored in the order given without checks, so a null passes straight through to
     * its getter. directoryServerId can only be read through its public field, since no getter
     * here returns it.
     */
    public AuthenticationParams(String sdkTransactionId, String sdkAppId, String sdkReferenceNumber, String deviceData,
                                String sdkEphemeralPublicKey, String messageVersion, String directoryServerId) {
        this.sdkTransactionId = sdkTransactionId;
        this.sdkAppId = sdkAppId;
        this.sdkReferenceNumber = sdkReferenceNumber;
        this.deviceData = deviceData;
        this.sdkEphemeralPublicKey = sdkEphemeralPublicKey;
        this.messageVersion = messageVersion;
        this.directoryServerId = directoryServerId;
    }

    @Override
    public String getSDKTransactionID() {
        return sdkTransactionId;
    }

    @Override
    public String getDeviceData() {
        return deviceData;
    }

    @Override
    public String getSDKEphemeralPublicKey() {
        return sdkEphemeralPublicKey;
    }

    @Override
    public String getSDKAppID() {
        return sdkAppId;
    }

    @Override
    public String getSDKReferenceNumber() {
        return sdkReferenceNumber;
    }

    @Override
    public String getMessageVersion() {
        return messageVersion;
    }
}
