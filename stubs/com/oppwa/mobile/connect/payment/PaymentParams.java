// Stand-in for the payment SDK (a billing service, not served by any registry): what every payment carries;
// it refuses an empty checkout id.
package com.oppwa.mobile.connect.payment;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;

public abstract class PaymentParams {
  private final String checkoutId;
  private final String paymentBrand;
  private String shopperResultUrl;

  protected PaymentParams(String checkoutId, String paymentBrand) throws PaymentException {
    this.checkoutId = check(checkoutId, checkoutId != null && !checkoutId.isEmpty(), "checkout id");
    this.paymentBrand = paymentBrand;
  }

  protected static String check(String value, boolean valid, String what) throws PaymentException {
    if (!valid) {
      throw new PaymentException(new PaymentError("ERROR_CODE_INVALID_PARAMS", "Invalid " + what));
    }
    return value;
  }

  public String getCheckoutId() {
    return checkoutId;
  }

  public void setShopperResultUrl(String shopperResultUrl) {
    this.shopperResultUrl = shopperResultUrl;
  }
}
