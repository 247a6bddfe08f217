/*
 * Runs the challenge message exchange and keeps the state that the screens render.
 * ChallengeDetails, owned by a ChallengeSession, builds each CReq in request(); triggers such as
 * setAnswer fill it and leave it as the pending request. validate() posts that request as JSON to
 * the session's ACS URL, and show() turns the reply into Content, the UI type and the selection
 * items. An Erro reply or a failed exchange becomes an SdkException whose code tells the kind of
 * failure.
 */
package app.challenge.ui;

import com.alrovan.ipworks3ds.sdk.BuildConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The challenge exchange: each challenge request (CReq) is posted as JSON to the ACS URL, and the
 * response (CRes, or an Erro message) fills the details that the challenge screens show.
 */
public final class ChallengeResponse {

    /**
     * An error of the challenge flow. Codes above 1000 are 1000 plus the ACS's error code; 1 is
     * invalid data and 2 an ACS that can't be reached.
     */
    public static class SdkException extends RuntimeException {
        /**
         * code and errorCode always hold the same number, so callers can read either name; for
         * example, an Erro with errorCode 203 gives 1203 in both.
         */
        public final int code;
        public final int errorCode;

        public SdkException(int code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
            this.errorCode = code;
        }
    }

    /**
     * A device parameter (kind 1) or a security warning (kind 2) for the device data.
     */
    public static class WarningRecord {
        public final String id;
        public final String value;
        /**
         * Kind 2 marks a security warning, and only its id goes into the SW list of the device
         * data; any other kind puts both id and value into DD.
         */
        public final int kind;
        public final int flags;

        public WarningRecord(String id, String value, int kind, int flags) {
            this.id = id;
            this.value = value;
            this.kind = kind;
            this.flags = flags;
        }
    }

    public static final class WarningRecords {
        /**
         * Records hold no resources, so there is nothing to free.
         */
        public static void release(WarningRecord record) {
        }
    }

    /**
     * The list type used by ChallengeDetails.results; ChallengeSession.prepare reads it to build
     * the device data, and reset() empties it.
     */
    public static class ResultList extends ArrayList<WarningRecord> {
    }

    /**
     * The choices of a select screen, as keys (sent back) and labels (shown).
     */
    public static class SelectionItem {
        public final String[] keys;
        public final String[] labels;

        public SelectionItem(String[] keys, String[] labels) {
            this.keys = keys;
            this.labels = labels;
        }
    }

    /**
     * One value of the last response; "" when it is absent.
     */
    public static class Field {
        public final String value;

        public Field(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getCode() {
            return value;
        }
    }

    public static class Content {
        public final Field infoHeader, infoText, warningFlag, infoLabel, submitButtonLabel, continueButtonLabel,
                resendButtonLabel, whyInfoText, expandableInfoText, successText;
        public final boolean redirectRequired;

        /**
         * optString gives "" for an absent key, so every field exists, even for the empty object
         * that start() shows.
         */
        public Content(JSONObject cres) {
            infoHeader = new Field(cres.optString("challengeInfoHeader"));
            infoText = new Field(cres.optString("challengeInfoText"));
            warningFlag = new Field(cres.optString("challengeInfoTextIndicator"));
            infoLabel = new Field(cres.optString("challengeInfoLabel"));
            submitButtonLabel = new Field(cres.optString("submitAuthenticationLabel"));
            continueButtonLabel = new Field(cres.optString("oobContinueLabel"));
            resendButtonLabel = new Field(cres.optString("resendInformationLabel"));
            whyInfoText = new Field(cres.optString("whyInfoText"));
            expandableInfoText = new Field(cres.optString("expandInfoText"));
            // successText carries the transStatus value of the response.
            successText = new Field(cres.optString("transStatus"));
            // Only the exact value "Y" sets redirectRequired; "N", any other value or an absent
            // key leaves it false.
            redirectRequired = "Y".equals(cres.optString("challengeCompletionInd"));
        }
    }

    public static class Data {
        /**
         * Starts with empty values, so screens read "" until a response or prepare() fills them
         * in.
         */
        public Field uiType = new Field("");
        public String dataValue = "";

        public String getDataValue() {
            return dataValue;
        }
    }

    public static class ChallengeDetails {
        public final ChallengeSession session;
        public final ResultList results = new ResultList();
        public Data data;
        public Content content;
        public JSONObject cres;
        public SelectionItem selection;
        /**
         * The request that the next validate() sends; the triggers (timeout setting, answer,
         * out-of-band continue, resend, cancel) set it.
         */
        public Map<String, Object> pending;
        /**
         * Stays null until setWhitelisted is called; while it is null, CReqs leave out
         * whitelistingDataEntry.
         */
        public Boolean whitelisted;
        public String message;
        /**
         * Counts the CReqs built since start(); request() formats it as three digits and then
         * increments it.
         */
        public int counter;

        public ChallengeDetails(ChallengeSession session) {
            this.session = session;
            // Starting here ensures data, content and cres are never null, even before the first
            // response arrives.
            start(null);
        }

        public String getVersion() {
            return BuildConfig.VERSION_NAME;
        }

        public String getMessage() {
            return message;
        }

        public ResultList getResultList() {
            return results;
        }

        public SelectionItem getSelection() {
            return selection;
        }

        /**
         * Clears only the device-data records; the response, the pending request and the counter
         * are kept.
         */
        public void reset() {
            results.clear();
        }

        /**
         * Starts a new transaction: no response, no request, no answer.
         */
        public void start(SdkConfig config) {
            data = new Data();
            show(new JSONObject());
            pending = null;
            whitelisted = null;
            message = "";
            counter = 0;
        }

        /**
         * Resets to the same empty state as a new transaction, dropping any pending request and
         * the counter.
         */
        public void cancel(String reason) {
            start(null);
        }

        /**
         * Takes the transaction ids and the ACS signed content from the 3DS Server's ARes.
         */
        public void setAuthResponse(String authResponse) {
            // A null ARes changes nothing. Absent fields are stored as "", and JSON that can't be
            // parsed throws code 1.
            if (authResponse != null) {
                try {
                    JSONObject ares = new JSONObject(authResponse);
                    session.settings.put(ChallengeSession.K_ACS_TRANS_ID, ares.optString("acsTransID"));
                    session.settings.put(ChallengeSession.K_SERVER_TRANS_ID, ares.optString("threeDSServerTransID"));
                    session.settings.put(ChallengeSession.K_SIGNED_CONTENT, ares.optString("acsSignedContent"));
                } catch (JSONException e) {
                    throw new SdkException(1, e.getMessage(), e);
                }
            }
        }

        public void setWhitelisted(boolean whitelisted) {
            this.whitelisted = whitelisted;
        }

        public void setAnswer(String answer) {
            // Builds a fresh CReq, replacing any pending one, and adds the answer to it.
            request().put("challengeDataEntry", answer);
        }

        /**
         * Starts the next challenge request with the fields every CReq carries.
         */
        public Map<String, Object> request() {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("messageType", "CReq");
            m.put("messageVersion", session.setting(ChallengeSession.K_VERSION));
            m.put("sdkTransID", session.getSdkTransactionId());
            m.put("threeDSServerTransID", session.setting(ChallengeSession.K_SERVER_TRANS_ID));
            m.put("acsTransID", session.setting(ChallengeSession.K_ACS_TRANS_ID));
            // The counter goes into the request before it is incremented: the first CReq after
            // start() sends "000", and the thirteenth sends "012".
            m.put("sdkCounterStoA", String.format(Locale.US, "%03d", counter++));
            String appUrl = session.setting(ChallengeSession.K_APP_URL);
            // setting() returns "" for an unset URL, in which case the field is left out.
            if (appUrl.length() > 0) {
                m.put("threeDSRequestorAppURL", appUrl);
            }
            if (whitelisted != null) {
                m.put("whitelistingDataEntry", whitelisted ? "Y" : "N");
            }
            // Each call replaces the pending request, so when several triggers run before
            // validate(), only the fields of the last one are sent.
            return pending = m;
        }

        /**
         * Sends the pending request, if any, and takes in the response. An Erro message throws
         * 1000 plus its error code; a cancel sent after the timeout throws 1402 (timed out).
         */
        public void validate() {
            Map<String, Object> req = pending;
            // Nothing pending means nothing to send, as happens after a previous validate() has
            // consumed the request.
            if (req == null) {
                return;
            }
            // The request is cleared before posting, so one that fails is not sent again by the
            // next call.
            pending = null;
            JSONObject res;
            try {
                res = new JSONObject(post(session.acsUrl(), new JSONObject(req).toString()));
            } catch (IOException e) {
                // An ACS that can't be reached, or one that answers with an HTTP error status
                // (which makes getInputStream throw), gives code 2; a reply that isn't JSON gives
                // code 1.
                throw new SdkException(2, e.toString(), e);
            } catch (JSONException e) {
                throw new SdkException(1, e.getMessage(), e);
            }
            if ("Erro".equals(res.optString("messageType"))) {
                // The Erro message is kept on the session so fetch can read its code, description
                // and detail; the shown response stays the previous one.
                session.error = res;
                // optInt gives 0 for an absent errorCode, so such an Erro throws 1000.
                throw new SdkException(1000 + res.optInt("errorCode"), res.optString("errorDescription"), null);
            }
            // The response to the cancel is shown before the timeout is raised, so the screens
            // keep its content.
            show(res);
            if ("08".equals(req.get("challengeCancel"))) {
                throw new SdkException(1402, "timed out", null);
            }
        }

        public void show(JSONObject res) {
            cres = res;
            content = new Content(res);
            data.uiType = new Field(res.optString("acsUiType"));
            JSONArray items = res.optJSONArray("challengeSelectInfo");
            // Cleared first, so a response without challengeSelectInfo does not keep the choices
            // from the previous one.
            selection = null;
            if (items != null) {
                String[] keys = new String[items.length()];
                String[] labels = new String[items.length()];
                for (int i = 0; i < keys.length; i++) {
                    JSONObject item = items.optJSONObject(i);
                    // Each item is read as a one-key object whose key is sent back and whose value
                    // is shown: [{"1":"SMS"},{"2":"Email"}] gives keys 1 and 2 and labels SMS and
                    // Email.
                    keys[i] = item.keys().next();
                    labels[i] = item.optString(keys[i]);
                }
                selection = new SelectionItem(keys, labels);
            }
        }

        public static String post(String url, String body) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Connecting and reading each give up after 30 seconds, throwing an IOException
                // that validate() reports as code 2.
                c.setConnectTimeout(30000);
                c.setReadTimeout(30000);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = c.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
                InputStream in = c.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // Reads until read returns -1 at the end of the stream. The body is decoded as
                // UTF-8 only once it is complete, so multi-byte characters split across reads stay
                // intact.
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                // Disconnects in every case, including when writing or reading throws.
                c.disconnect();
            }
        }
    }
}
