// Stand-in for the payment SDK (a billing service, not served by any registry): the provider's modes.
package com.oppwa.mobile.connect.provider;

public final class Connect {
  private Connect() {
  }

  public enum ProviderMode {
    TEST,
    LIVE
  }
}
