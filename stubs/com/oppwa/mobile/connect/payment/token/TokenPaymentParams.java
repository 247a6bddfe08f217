// Stand-in for the payment SDK (a billing service, not served by any registry): a payment with a saved card
// token; it refuses an empty token and a CVV that is given but not 3 or 4 digits.
package com.oppwa.mobile.connect.payment.token;

import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.PaymentParams;

public class TokenPaymentParams extends PaymentParams {
  private final String tokenId;
  private final String cvv;

  public TokenPaymentParams(String checkoutId, String tokenId, String paymentBrand, String cvv) throws PaymentException {
    super(checkoutId, paymentBrand);
    this.tokenId = check(tokenId, tokenId != null && !tokenId.isEmpty(), "token");
    this.cvv = check(cvv, cvv == null || cvv.matches("\\d{3,4}"), "CVV");
  }
}
