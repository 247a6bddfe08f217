package co.valtano.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.oppwa.mobile.connect.provider.OppPaymentProvider;
import com.oppwa.mobile.connect.provider.TransactionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HyperpayModuleTest {
  /**
   * Filled together by the listener, so names.get(i) and events.get(i) always describe the same
   * emitted event.
   */
  private final List<String> names = new ArrayList<>();
  private final List<Object> events = new ArrayList<>();
  private ReactApplicationContext context;
  private HyperpayModule module;

  @Before
  public void setUp() {
    // The Robolectric application is the base context, so the module runs without a device.
    context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    context.addEventListener((name, data) -> {
      names.add(name);
      events.add(data);
    });
    module = new HyperpayModule(context);
  }

  @After
  public void tearDown() {
    OppPaymentProvider.setOutcome(null, null);
  }

  /**
   * Only the card number varies, so a test can pass an accepted number or a refused one with every
   * other field fixed.
   */
  private static WritableMap card(String number) {
    WritableMap map = Arguments.createMap();
    map.putString("newCard", "true");
    map.putString("checkoutID", "CHK1");
    map.putString("paymentBrand", "VISA");
    map.putString("cardNumber", number);
    map.putString("holderName", "Jane Doe");
    map.putString("expiryMonth", "12");
    map.putString("expiryYear", "2099");
    map.putString("cvv", "123");
    return map;
  }

  /**
   * The assertions read the promise right after this returns, so the tests rely on
   * transactionPayment settling it before it returns.
   */
  private Promise pay(ReadableMap map) {
    Promise promise = new Promise();
    module.transactionPayment(map, promise);
    return promise;
  }

  @Test
  public void packageHandsReactNativeOneModuleNamedHyperpay() {
    List<NativeModule> modules = new HyperpayPackage().createNativeModules(context);
    assertEquals(1, modules.size());
    assertEquals("Hyperpay", modules.get(0).getName());
  }

  @Test
  public void newCardResolvesAndReportsEachOutcome() {
    // With no outcome set, the tests expect the promise to resolve and a transactionFailed event
    // to carry the reason.
    Promise promise = pay(card("4111111111111111"));
    assertTrue(promise.isResolved());
    assertEquals(List.of("transactionFailed"), names);
    assertEquals("Not paid: no payment service in LIVE mode",
        ((ReadableMap) events.get(0)).getString("errorMessage"));

    OppPaymentProvider.setOutcome(TransactionType.SYNC, null);
    // Events pile up across calls in one test, so this second payment's event sits at index 1 and
    // the next at index 2.
    pay(card("4111111111111111"));
    ReadableMap status = (ReadableMap) events.get(1);
    assertEquals("transactionStatus", names.get(1));
    assertEquals("completed", status.getString("status"));
    assertEquals("CHK1", status.getString("checkoutID"));

    // An ASYNC outcome is expected to give a pending status carrying the redirect URL to open.
    OppPaymentProvider.setOutcome(TransactionType.ASYNC, "https://acs.invalid/redirect");
    pay(card("4111111111111111"));
    status = (ReadableMap) events.get(2);
    assertEquals("pending", status.getString("status"));
    assertEquals("https://acs.invalid/redirect", status.getString("redirectUrl"));
  }

  @Test
  public void savedTokenPays() {
    OppPaymentProvider.setOutcome(TransactionType.SYNC, null);
    WritableMap map = Arguments.createMap();
    map.putString("checkoutID", "CHK2");
    map.putString("tokenID", "8a82944a4cc25ebf014cc2c782423202");
    map.putString("paymentBrand", "VISA");
    Promise promise = pay(map);
    assertTrue(promise.isResolved());
    assertEquals("CHK2", ((ReadableMap) events.get(0)).getString("checkoutID"));
  }

  @Test
  public void badCardDataRejectsWithTheMessage() {
    // A refused card number rejects the promise with the error's message and emits no event at
    // all.
    Promise promise = pay(card("4111111111111112"));
    assertTrue(promise.isSettled());
    assertFalse(promise.isResolved());
    assertEquals("Invalid card number", promise.getMessage());
    assertTrue(names.isEmpty());

    // A map with neither newCard nor tokenID is treated as a saved-token payment, and that payment
    // is refused as "Invalid token".
    WritableMap noToken = Arguments.createMap();
    noToken.putString("checkoutID", "CHK3");
    assertEquals("Invalid token", pay(noToken).getMessage());
  }
}
