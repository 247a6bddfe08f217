// Stands in for the ACS (3-D Secure Access Control Server) that a challenge talks to: a small HTTP
// server on 127.0.0.1 that answers each challenge request (CReq) from what it carries, and keeps
// each transaction's count of requests to check the SDK's counter against. The screen is the
// last part of the URL: text, single, multi, oob or html. The text screen accepts the code CODE; the
// select screens accept a non-empty answer made only of the keys they offered.
package acs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInAcs {
    public static final String CODE = "1234";
    public static final String[] SCREENS = {"text", "single", "multi", "oob", "html"};
    public final HttpServer server;
    public final Map<String, Integer> rounds = new ConcurrentHashMap<>();
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());

    public StandInAcs(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/acs/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInAcs acs = new StandInAcs(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("acs.port", 8765));
        for (String screen : SCREENS) {
            System.out.println(acs.url(screen) + "  acsSignedContent: " + signedContent(acs.url(screen)));
        }
    }

    public String url(String screen) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/acs/" + screen;
    }

    public void stop() {
        server.stop(0);
    }

    /** A JWS whose payload carries the ACS URL; the signature is not a real one. */
    public static String signedContent(String acsUrl) {
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        return b.encodeToString("{\"alg\":\"ES256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString(json("acsURL", acsUrl).toString().getBytes(StandardCharsets.UTF_8)) + ".c3RhbmQtaW4";
    }

    static JSONObject json(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return new JSONObject(m);
    }

    void handle(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        JSONObject res;
        try {
            // The CReq is read as plain JSON, whereas in EMV 3-D Secure the SDK sends it to the
            // ACS encrypted as a JWE under the session key.
            JSONObject req = new JSONObject(buf.toString(StandardCharsets.UTF_8));
            requests.add(req);
            System.out.println("CReq " + req);
            String path = ex.getRequestURI().getPath();
            res = answer(path.substring(path.lastIndexOf('/') + 1), req);
        } catch (Exception e) {
            res = error(new JSONObject(), "203", "Invalid data element", String.valueOf(e.getMessage()));
        }
        System.out.println("CRes " + res);
        byte[] out = res.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    JSONObject answer(String screen, JSONObject req) throws Exception {
        for (String f : new String[]{"messageVersion", "sdkTransID", "threeDSServerTransID", "acsTransID"}) {
            if (req.optString(f).isEmpty()) {
                return error(req, "201", "Required element missing", f);
            }
        }
        int round = rounds.merge(req.getString("acsTransID"), 1, Integer::sum) - 1;
        if (!String.format("%03d", round).equals(req.optString("sdkCounterStoA"))) {
            return error(req, "302", "Data decryption failure", "sdkCounterStoA");
        }
        JSONObject res = json("messageType", "CRes", "messageVersion", req.get("messageVersion"),
                "threeDSServerTransID", req.get("threeDSServerTransID"), "acsTransID", req.get("acsTransID"),
                "sdkTransID", req.get("sdkTransID"), "acsCounterAtoS", req.optString("sdkCounterStoA"));
        boolean answered = req.has("challengeDataEntry") || req.has("oobContinue");
        if (req.has("challengeCancel")) {
            return res.put("challengeCompletionInd", "Y").put("transStatus", "N");
        }
        switch (screen) {
            case "text":
                if (answered && CODE.equals(req.optString("challengeDataEntry"))) {
                    break;
                }
                return res.put("acsUiType", "01").put("challengeInfoHeader", "Purchase authentication")
                        .put("challengeInfoText", req.has("resendChallenge") ? "A new code was sent.\\nEnter it below."
                                : answered ? "Wrong code.\\nTry again." : "Enter the code sent to your phone.\\nIt is valid for 5 minutes.")
                        .put("challengeInfoTextIndicator", answered ? "Y" : "N").put("challengeInfoLabel", "Code")
                        .put("submitAuthenticationLabel", "Submit").put("resendInformationLabel", "Resend code")
                        .put("whyInfoLabel", "Why this step?").put("whyInfoText", "It keeps your card safe.")
                        .put("expandInfoLabel", "Help").put("expandInfoText", "Call your bank if no code arrives.")
                        .put("whitelistingInfoText", "Trust this merchant");
            case "single":
            case "multi":
                boolean single = screen.equals("single");
                List<String> keys = single ? List.of("sms", "email") : List.of("visa", "mc");
                // an empty answer splits into one empty key, which the screen never offered
                if (answered && keys.containsAll(List.of(req.optString("challengeDataEntry").split(",")))) {
                    break;
                }
                return res.put("acsUiType", single ? "02" : "03").put("challengeInfoHeader", "Purchase authentication")
                        .put("challengeInfoText", answered ? "Choose from the options below."
                                : single ? "Where should the code go?" : "Which cards do you hold?")
                        .put("challengeInfoTextIndicator", answered ? "Y" : "N")
                        .put("challengeSelectInfo", new JSONArray().put(json(keys.get(0), single ? "SMS" : "Visa"))
                                .put(json(keys.get(1), single ? "E-mail" : "Mastercard")))
                        .put("submitAuthenticationLabel", "Next");
            case "oob":
                if (answered) {
                    break;
                }
                return res.put("acsUiType", "04").put("challengeInfoHeader", "Purchase authentication")
                        .put("challengeInfoText", "Approve the purchase in your banking app.")
                        .put("challengeAddInfo", "Open your banking app, then come back.").put("oobContinueLabel", "Continue");
            case "html":
                return res.put("acsUiType", "05").put("acsHTML", Base64.getUrlEncoder().encodeToString(
                        "<html><body><form><input name=\"code\"/></form></body></html>".getBytes(StandardCharsets.UTF_8)));
            default:
                return error(req, "203", "Invalid data element", "acsURL");
        }
        return res.put("challengeCompletionInd", "Y").put("transStatus", "Y");
    }

    static JSONObject error(JSONObject req, String code, String description, String detail) {
        return json("messageType", "Erro", "messageVersion", req.optString("messageVersion"), "errorCode", code,
                "errorComponent", "A", "errorDescription", description, "errorDetail", detail,
                "errorMessageType", "CReq", "acsTransID", req.optString("acsTransID"), "sdkTransID", req.optString("sdkTransID"));
    }
}
