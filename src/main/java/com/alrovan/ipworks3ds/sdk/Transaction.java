package com.alrovan.ipworks3ds.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A 3-D Secure transaction: the parameters for the authentication request and the challenge.
 */
public interface Transaction {
  AuthenticationRequestParameters getAuthenticationRequestParameters();

  void doChallenge(Activity currentActivity, ChallengeParameters challengeParameters,
                   ChallengeStatusReceiver challengeStatusReceiver, int timeout);

  ProgressDialog getProgressView(Activity currentActivity);

  void close();
}
