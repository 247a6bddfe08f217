package com.alrovan.ipworks3ds.sdk;

/**
 * The values the 3DS Server puts in its authentication request (AReq).
 */
public interface AuthenticationRequestParameters {
  String getSDKTransactionID();

  String getDeviceData();

  String getSDKEphemeralPublicKey();

  String getSDKAppID();

  String getSDKReferenceNumber();

  String getMessageVersion();
}
