// Stand-in for the payment SDK (a billing service, not served by any registry): a new card's data, checked
// as the card is made: number (digits passing the Luhn check), holder, expiry month and year (not
// past) and CVV.
package com.oppwa.mobile.connect.payment.card;

import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.PaymentParams;

import java.time.YearMonth;

public class CardPaymentParams extends PaymentParams {
  private final String cardNumber;
  private final String holder;
  private final String expiryMonth;
  private final String expiryYear;
  private final String cvv;
  private boolean tokenizationEnabled;

  public CardPaymentParams(String checkoutId, String paymentBrand, String number, String holder,
                           String expiryMonth, String expiryYear, String cvv) throws PaymentException {
    super(checkoutId, paymentBrand);
    this.cardNumber = check(number, isCardNumber(number), "card number");
    this.holder = check(holder, holder != null && !holder.trim().isEmpty(), "holder");
    this.expiryMonth = check(expiryMonth, expiryMonth != null && expiryMonth.matches("0[1-9]|1[0-2]"), "expiry month");
    this.expiryYear = check(expiryYear, expiryYear != null && expiryYear.matches("\\d{4}")
        && !YearMonth.of(Integer.parseInt(expiryYear), Integer.parseInt(expiryMonth)).isBefore(YearMonth.now()),
        "expiry date");
    this.cvv = check(cvv, cvv != null && cvv.matches("\\d{3,4}"), "CVV");
  }

  private static boolean isCardNumber(String number) {
    if (number == null || !number.matches("\\d{12,19}")) {
      return false;
    }
    int sum = 0;
    for (int i = 0; i < number.length(); i++) {
      int digit = number.charAt(number.length() - 1 - i) - '0';
      if (i % 2 == 1) {
        digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
      }
      sum += digit;
    }
    return sum % 10 == 0;
  }

  public void setTokenizationEnabled(boolean tokenizationEnabled) {
    this.tokenizationEnabled = tokenizationEnabled;
  }
}
