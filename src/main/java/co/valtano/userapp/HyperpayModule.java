/*
 * Bridges a React Native app to the payment SDK. JavaScript calls transactionPayment with a map of
 * string fields, and the module submits either a new-card payment or a stored-token payment in
 * live mode. The module itself is the SDK's transaction listener, so the outcome comes back
 * asynchronously through transactionCompleted or transactionFailed. Those callbacks report it to
 * JavaScript as device events. The payment-config callbacks forward their objects as events, and
 * the image and brand-validation callbacks do nothing.
 */
package co.valtano.userapp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.BrandsValidation;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.payment.ImagesRequest;
import com.oppwa.mobile.connect.payment.card.CardPaymentParams;
import com.oppwa.mobile.connect.payment.token.TokenPaymentParams;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.OppPaymentProvider;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

/**
 * Each submitTransaction call passes this instance as the listener, so results from every payment
 * it starts arrive through the same callback methods below.
 */
public class HyperpayModule extends ReactContextBaseJavaModule implements
        ITransactionListener {

  private static ReactApplicationContext reactContext = null;
  private Context mApplicationContext;
  private Intent bindIntent;

  public HyperpayModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mApplicationContext = reactContext.getApplicationContext();
  }

  @Override
  public String getName() {
    // JavaScript finds the module under this name in NativeModules.
    return "Hyperpay";
  }

  @ReactMethod
  public void transactionPayment(ReadableMap readableMap, final Promise promise) {
    try {
      CardPaymentParams cardPaymentParams = null;
      TokenPaymentParams tokenPaymentParams = null;
      // Flags arrive as strings, and parseBoolean returns true only for "true" in any case. A null
      // or any other value therefore takes the stored-token branch.
      boolean newCard = Boolean.parseBoolean(readableMap.getString("newCard"));

      if (newCard) {

        cardPaymentParams = new CardPaymentParams(
                readableMap.getString("checkoutID"),
                readableMap.getString("paymentBrand"),
                readableMap.getString("cardNumber"),
                readableMap.getString("holderName"),
                readableMap.getString("expiryMonth"),
                readableMap.getString("expiryYear"),
                readableMap.getString("cvv"));

        // When true, the SDK is asked to tokenize the card so that later payments can use the
        // token branch.
        boolean isSaved = Boolean.parseBoolean(readableMap.getString("save"));
        cardPaymentParams.setTokenizationEnabled(isSaved);
        // The gateway redirects the browser to this custom-scheme URL after an asynchronous step,
        // which brings the shopper back into the app.
        cardPaymentParams.setShopperResultUrl("valtano://result");

        // A fresh provider is created for each call, and LIVE mode sends transactions to the
        // production gateway.
        OppPaymentProvider provider = new OppPaymentProvider(mApplicationContext, Connect.ProviderMode.LIVE);
        provider.submitTransaction(new Transaction(cardPaymentParams), this);
      } else {

        // A stored card needs only the checkout id, the token id, the brand and the cvv.
        tokenPaymentParams = new TokenPaymentParams(
                readableMap.getString("checkoutID"),
                readableMap.getString("tokenID"),
                readableMap.getString("paymentBrand"),
                readableMap.getString("cvv"));


        tokenPaymentParams.setShopperResultUrl("valtano://result");


        OppPaymentProvider provider = new OppPaymentProvider(mApplicationContext, Connect.ProviderMode.LIVE);
        provider.submitTransaction(new Transaction(tokenPaymentParams), this);

      }
      try {

        Transaction transaction = null;
        if (newCard)
          transaction = new Transaction(cardPaymentParams);
        else
          transaction = new Transaction(tokenPaymentParams);
        // The promise resolves once submission has been dispatched, not when the payment finishes.
        // JavaScript must listen for transactionStatus or transactionFailed to learn the result.
        promise.resolve(null);
        Log.d("Hyperpay", "android call");

      } catch (PaymentException pe) {
        Log.d("Hyperpay", pe.getMessage());
        promise.reject(null, pe.getMessage());
      }
    } catch (PaymentException e) {
      Log.d("Hyperpay", e.getMessage());
      promise.reject(null, e.getMessage());
    }
  }

  @Override
  public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {
    // The CheckoutInfo object is emitted unchanged as the event payload.
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("paymentConfigRequestSucceeded", checkoutInfo);
  }

  @Override
  public void paymentConfigRequestFailed(PaymentError paymentError) {
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("paymentConfigRequestFailed", paymentError);
  }

  @Override
  public void imagesRequestSucceeded(ImagesRequest imagesRequest) {

  }

  @Override
  public void imagesRequestFailed() {

  }

  @Override
  public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {

  }

  @Override
  public void brandsValidationRequestFailed(PaymentError paymentError) {

  }

  @Override
  public void transactionCompleted(Transaction transaction) {
    WritableMap params = Arguments.createMap();
    Log.d("Hyperpay", "transaction complate");

    // ASYNC means the shopper must still finish at redirectUrl, so JavaScript gets status
    // "pending" along with the URL to open. A synchronous transaction reports "completed" at once.
    if (transaction.getTransactionType() == TransactionType.ASYNC) {

      params.putString("redirectUrl", transaction.getRedirectUrl());
      params.putString("status", "pending");


    } else {
      params.putString("status", "completed");

    }


    // The checkout id lets JavaScript match the event to the request it made.
    params.putString("checkoutID", transaction.getPaymentParams().getCheckoutId());

    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("transactionStatus", params);

  }

  @Override
  public void transactionFailed(Transaction transaction, PaymentError paymentError) {
    WritableMap params = Arguments.createMap();
    // Only the error message reaches JavaScript; the transaction object is not forwarded.
    params.putString("errorMessage", paymentError.getErrorMessage());
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("transactionFailed", params);

  }


}
