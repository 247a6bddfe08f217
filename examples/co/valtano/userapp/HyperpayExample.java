package co.valtano.userapp;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays React Native's part for the payment bridge: gets the module from the package on a context,
 * finds it by its name, listens for its events and pays with a new card, a saved token and a bad
 * card, printing what comes back.
 * Run: mvn -B -q test -Dtest=HyperpayExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HyperpayExample {
  @Test
  public void run() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    context.addEventListener((name, data) -> System.out.println("  event " + name + ": " + data));
    HyperpayModule module = null;
    for (NativeModule candidate : new HyperpayPackage().createNativeModules(context)) {
      if (candidate.getName().equals("Hyperpay")) {
        module = (HyperpayModule) candidate;
      }
    }
    System.out.println("module " + module.getName());

    pay(module, "new card", map("newCard", "true", "checkoutID", "CHK-1", "paymentBrand", "VISA",
        "cardNumber", "4111111111111111", "holderName", "Jane Doe", "expiryMonth", "12",
        "expiryYear", "2099", "cvv", "123", "save", "true"));
    pay(module, "saved token", map("newCard", "false", "checkoutID", "CHK-2",
        "tokenID", "8a82944a4cc25ebf014cc2c782423202", "paymentBrand", "VISA", "cvv", "123"));
    pay(module, "bad card", map("newCard", "true", "checkoutID", "CHK-3", "paymentBrand", "VISA",
        "cardNumber", "1234", "holderName", "Jane Doe", "expiryMonth", "12",
        "expiryYear", "2099", "cvv", "123"));
  }

  private static void pay(HyperpayModule module, String what, WritableMap map) {
    System.out.println("transactionPayment with a " + what);
    Promise promise = new Promise();
    module.transactionPayment(map, promise);
    System.out.println("  promise " + promise);
  }

  private static WritableMap map(String... pairs) {
    WritableMap map = Arguments.createMap();
    for (int i = 0; i < pairs.length; i += 2) {
      map.putString(pairs[i], pairs[i + 1]);
    }
    return map;
  }
}
