/*
 * Holds one challenge transaction's state: a settings map, the SDK transaction id, an EC ephemeral
 * key pair, a deadline, the last ACS error and one details object. prepare() builds the id, the
 * key's JWK and the base64url device data. config() stores setter values or reads settings back,
 * and the timeout setter fixes the deadline and calls details.request(). fetch() adds resend and
 * cancel fields to that request and reads the remaining time and error fields. fetch,
 * setSubmitting and the cres getters read details unchecked, so ensureActive, prepare,
 * setMessageText or a timeout config must run first.
 */
package app.challenge.ui;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alrovan.ipworks3ds.sdk.BuildConfig;
import com.alrovan.ipworks3ds.sdk.ClientEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.challenge.sdk.core.ChallengeUiUtils;

/**
 * The state of the SDK's current transaction and challenge. Its config and fetch keys are the
 * same hidden-string calls that ChallengeTransaction and ChallengeActivity make.
 */
public class ChallengeSession {
    // config: a setter is key + value, a getter the key alone
    public static final String K_VERSION = ChallengeUiUtils.decode(0, 16, 27);
    public static final String K_ACS_TRANS_ID = ChallengeUiUtils.decode(138, 17, 33);
    public static final String K_SERVER_TRANS_ID = ChallengeUiUtils.decode(155, 20, 18);
    public static final String K_SIGNED_CONTENT = ChallengeUiUtils.decode(175, 17, 118);
    public static final String K_APP_URL = ChallengeUiUtils.decode(192, 15, 110);
    public static final String K_TIMEOUT = ChallengeUiUtils.decode(207, 14, 23);
    public static final String K_APP_ID = ChallengeUiUtils.decode(16, 10, 95);
    public static final String K_REFERENCE = ChallengeUiUtils.decode(26, 21, 41);
    public static final String K_EPHEMERAL_KEY = ChallengeUiUtils.decode(47, 18, 54);
    /**
     * Only these keys are matched as setter prefixes in config; K_APP_ID, K_REFERENCE and
     * K_EPHEMERAL_KEY are written by prepare and can only be read back through config as getters.
     */
    public static final String[] SETTERS = {K_VERSION, K_ACS_TRANS_ID, K_SERVER_TRANS_ID, K_SIGNED_CONTENT, K_APP_URL, K_TIMEOUT};
    // fetch
    public static final String F_RESEND = sdk.ui.sdk.sdk.ChallengeUiUtils.decodeString(114, 21, 7);
    public static final String F_RESEND_DONE = sdk.ui.sdk.sdk.ChallengeUiUtils.decodeString(135, 20, 63);
    public static final String F_CANCEL = sdk.ui.sdk.sdk.ChallengeUiUtils.decodeString(180, 33, 56);
    public static final String F_REMAINING = sdk.ui.sdk.sdk.ChallengeUiUtils.decodeString(317, 22, 37);
    public static final String F_ERROR_CODE = sdk.ui.sdk.sdk.ChallengeUiUtils.decodeString(339, 9, 15);
    public static final String F_ERROR_DESCRIPTION = sdk.ui.sdk.sdk.ChallengeUiUtils.decodeString(348, 16, 17);
    public static final String F_ERROR_DETAIL = sdk.ui.sdk.sdk.ChallengeUiUtils.decodeString(364, 11, 107);

    public Context context;
    public ClientEventListener clientListener;
    public SdkConfig transactionParams;
    /**
     * One object under both names, the names its callers use.
     */
    public ChallengeResponse.ChallengeDetails challengeDetails, details;
    public List<ChallengeResponse.WarningRecord> warningRecords;
    public Boolean emulatorOverride;
    /**
     * The lowest android.util.Log priority written; null writes nothing.
     */
    public Integer logLevel = Log.DEBUG;
    /**
     * Shared by the config setters and prepare; both release and clear empty it.
     */
    public final Map<String, String> settings = new HashMap<String, String>();
    /**
     * Made once per session object; neither clear nor release replaces it.
     */
    public final String sdkAppId = UUID.randomUUID().toString();
    public String sdkTransactionId = "";
    public KeyPair ephemeralKeys;
    /**
     * Epoch milliseconds; at 0, as after clear, getTimeoutSeconds returns 0.
     */
    public long deadline;
    /**
     * The last Erro message from the ACS.
     */
    public JSONObject error = new JSONObject();

    public ChallengeSession(Context context, ClientEventListener clientListener, SdkConfig config) {
        this.context = context;
        this.clientListener = clientListener;
        this.transactionParams = config;
    }

    public void log(int level, String message, String tag) {
        // Levels 2 and up map to ERROR, the rest to DEBUG; with the default logLevel both pass,
        // while logLevel = Log.ERROR keeps only levels 2 and up.
        int priority = level >= 2 ? Log.ERROR : Log.DEBUG;
        if (logLevel != null && priority >= logLevel) {
            // String.valueOf turns a null message into the text "null", so println gets a non-null
            // string.
            Log.println(priority, tag, String.valueOf(message));
        }
    }

    public void ensureActive() {
        if (details == null) {
            // Both fields point at the same new object, so code using either name sees the same
            // state.
            details = challengeDetails = new ChallengeResponse.ChallengeDetails(this);
        }
    }

    public void release() {
        // Unlike clear, this keeps the transaction id, keys, deadline and error, and drops the
        // details object itself.
        details = challengeDetails = null;
        settings.clear();
    }

    /**
     * Ends the transaction: drops its settings, ids, keys and challenge state.
     */
    public void clear() {
        settings.clear();
        sdkTransactionId = "";
        ephemeralKeys = null;
        deadline = 0;
        error = new JSONObject();
        if (details != null) {
            // clear keeps the existing details object and calls start(null) on it instead of
            // discarding it.
            details.start(null);
        }
    }

    /**
     * Makes the SDK transaction id, the ephemeral key pair and the device data of the AReq.
     */
    public void prepare() {
        // details must exist first, because its results and data are read below.
        ensureActive();
        sdkTransactionId = UUID.randomUUID().toString();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            ephemeralKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            // Key generation failures reach the caller as SdkException code 1 with the cause
            // attached.
            throw new ChallengeResponse.SdkException(1, e.toString(), e);
        }
        ECPublicKey key = (ECPublicKey) ephemeralKeys.getPublic();
        Map<String, Object> jwk = new LinkedHashMap<String, Object>();
        jwk.put("kty", "EC");
        jwk.put("crv", "P-256");
        // Each coordinate becomes 32 unsigned big-endian bytes, which base64url without padding
        // turns into 43 characters.
        jwk.put("x", base64Url(unsigned(key.getW().getAffineX())));
        jwk.put("y", base64Url(unsigned(key.getW().getAffineY())));
        settings.put(K_EPHEMERAL_KEY, new JSONObject(jwk).toString());
        settings.put(K_APP_ID, sdkAppId);
        // Example: package "a.b" with version "2.1" gives "a.b:2.1".
        settings.put(K_REFERENCE, BuildConfig.LIBRARY_PACKAGE_NAME + ":" + BuildConfig.VERSION_NAME);
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        List<String> warnings = new ArrayList<String>();
        // Records of kind 2 contribute only their id to SW; all others go into DD as id to value,
        // a later duplicate id overwriting the earlier. Example: (A, kind 1, "x") and (B, kind 2)
        // give DD {"A":"x"} and SW ["B"].
        for (ChallengeResponse.WarningRecord r : details.results) {
            if (r.kind == 2) {
                warnings.add(r.id);
            } else {
                parameters.put(r.id, r.value);
            }
        }
        Map<String, Object> deviceData = new LinkedHashMap<String, Object>();
        deviceData.put("DV", "1.0");
        deviceData.put("DD", new JSONObject(parameters));
        deviceData.put("SW", new JSONArray(warnings));
        // The device data JSON is UTF-8 encoded, then base64url encoded.
        details.data.dataValue = base64Url(new JSONObject(deviceData).toString().getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] unsigned(BigInteger n) {
        byte[] b = n.toByteArray();
        byte[] out = new byte[32];
        int len = Math.min(32, b.length);
        // toByteArray is minimal two's complement, so it may carry a leading zero sign byte or be
        // short; the low bytes are right-aligned into 32 zeros. Example: 33 bytes lose the leading
        // byte; 31 bytes gain one leading zero.
        System.arraycopy(b, b.length - len, out, 32 - len, len);
        return out;
    }

    public static String base64Url(byte[] b) {
        // URL-safe alphabet with - and _, no line breaks and no = padding, the form JWK and JWS
        // use.
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * A setter (key + value) stores the value under the longest key it starts with; the timeout
     * also starts the challenge's first request. A getter returns what prepare() made.
     */
    public String config(String keyValue) {
        String key = null;
        for (String k : SETTERS) {
            // The longest matching prefix wins, so when one setter key starts another, the longer
            // one is chosen: with keys "ab" and "abc", "abcX" stores "X" under "abc".
            if (keyValue.startsWith(k) && (key == null || k.length() > key.length())) {
                key = k;
            }
        }
        if (key == null) {
            // With no setter prefix the argument is an exact settings key; an absent key throws
            // SdkException code 1, so reading prepare's keys before prepare runs fails.
            String value = settings.get(keyValue);
            if (value == null) {
                throw new ChallengeResponse.SdkException(1, keyValue, null);
            }
            return value;
        }
        String value = keyValue.substring(key.length());
        settings.put(key, value);
        if (key.equals(K_TIMEOUT)) {
            // The value counts seconds: "300" sets the deadline 300000 ms ahead. parseLong throws
            // on non-digits after the value is already stored.
            deadline = System.currentTimeMillis() + Long.parseLong(value) * 1000;
            // ensureActive runs before request() so that details exists.
            ensureActive();
            details.request();
        }
        return value;
    }

    public String setting(String key) {
        String value = settings.get(key);
        // Unlike a config getter, a missing key gives "" instead of throwing.
        return value == null ? "" : value;
    }

    public String fetch(String key) {
        if (key.equals(F_RESEND)) {
            details.request().put("resendChallenge", "Y");
        } else if (key.equals(F_CANCEL)) {
            // Reason "01" while time remains, "08" once the deadline has passed or was never set.
            details.request().put("challengeCancel", getTimeoutSeconds() > 0 ? "01" : "08");
        } else if (key.equals(F_REMAINING)) {
            return String.valueOf(getTimeoutSeconds());
        } else if (key.equals(F_ERROR_CODE)) {
            // optString gives "" for an absent field, so before any error all three return "".
            return error.optString("errorCode");
        } else if (key.equals(F_ERROR_DESCRIPTION)) {
            return error.optString("errorDescription");
        } else if (key.equals(F_ERROR_DETAIL)) {
            return error.optString("errorDetail");
        } else if (!key.equals(F_RESEND_DONE)) {
            throw new ChallengeResponse.SdkException(1, key, null);
        }
        return "";
    }

    /**
     * The ACS URL from the payload of the ACS signed content (a JWS).
     */
    public String acsUrl() {
        try {
            // A compact JWS is header.payload.signature, so element 1 is the payload.
            String payload = setting(K_SIGNED_CONTENT).split("\\.")[1];
            return new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8)).getString("acsURL");
        } catch (JSONException | RuntimeException e) {
            throw new ChallengeResponse.SdkException(1, e.toString(), e);
        }
    }

    /**
     * Out-of-band continue: the next request tells the ACS that the cardholder is back.
     */
    public void setSubmitting(boolean submitting) {
        if (submitting) {
            // false adds nothing and does not remove an earlier oobContinue.
            details.request().put("oobContinue", true);
        }
    }

    public void setMessageText(String text) {
        // ensureActive lets the text be set before any challenge has started.
        ensureActive();
        details.message = text;
    }

    /**
     * The seconds left before the challenge times out, never below 0.
     */
    public long getTimeoutSeconds() {
        // Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, and -500 ms
        // gives 0.
        return Math.max(0, (deadline - System.currentTimeMillis() + 999) / 1000);
    }

    public String getSdkTransactionId() {
        return sdkTransactionId;
    }

    /**
     * Returns the same SDK transaction id as getSdkTransactionId.
     */
    public String getTransactionId() {
        return sdkTransactionId;
    }

    public String getPsImageUrl() {
        return image("psImage");
    }

    public String getIssuerImageUrl() {
        return image("issuerImage");
    }

    public String image(String name) {
        JSONObject image = details.cres.optJSONObject(name);
        // Reads the "medium" entry of the named cres object, or "" when that object or entry is
        // absent.
        return image == null ? "" : image.optString("medium");
    }

    public String getOobText() {
        // This and the next three getters return "" when cres lacks the field.
        return details.cres.optString("challengeAddInfo");
    }

    public String getWhitelistText() {
        return details.cres.optString("whitelistingInfoText");
    }

    public String getWhyInfoText() {
        return details.cres.optString("whyInfoLabel");
    }

    public String getExpandableInfoText() {
        return details.cres.optString("expandInfoLabel");
    }
}
