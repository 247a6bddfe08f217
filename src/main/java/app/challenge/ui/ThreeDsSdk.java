/*
 * Singleton entry point of the 3DS SDK API, holding all SDK state in instance fields of the one
 * static instance. initialize must run first: it builds the config, the ChallengeSession and the
 * security warnings, raises security events for known warning IDs, and stores warning records in
 * the session. createTransaction loads those records into the session details and starts them
 * before each transaction. cleanup cancels and releases the session and clears the initialized
 * flag, so every method guarded by ensureInitialized then throws until initialize runs again. The
 * logging helpers send messages through the session with fixed levels and tags and do nothing
 * while no session exists.
 */
package app.challenge.ui;

import android.content.Context;
import android.os.Looper;

import app.challenge.ChallengeUiUtils;
import app.util.StringJoiner;

import com.alrovan.ipworks3ds.sdk.ClientEventListener;
import com.alrovan.ipworks3ds.sdk.ConfigParameters;
import com.alrovan.ipworks3ds.sdk.SecurityEventListener;
import com.alrovan.ipworks3ds.sdk.Transaction;
import com.alrovan.ipworks3ds.sdk.Warning;
import com.alrovan.ipworks3ds.sdk.customization.UiCustomization;
import com.alrovan.ipworks3ds.sdk.exception.InvalidInputException;
import com.alrovan.ipworks3ds.sdk.exception.SDKAlreadyInitializedException;
import com.alrovan.ipworks3ds.sdk.exception.SDKNotInitializedException;
import com.alrovan.ipworks3ds.sdk.exception.SDKRuntimeException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ThreeDsSdk implements SdkApi {
    public static final Charset UTF8;
    public static final String debugTag;
    public static final String errorTag;
    /**
     * Created first in the static block, before the tag strings are decoded.
     */
    public static final ThreeDsSdk instance;
    public static final String warningTag;
    public static final String logTag;
    public Context appContext;
    public SdkConfig config;
    public LoggingChallengeReceiver errorHandler;
    public ChallengeSession session;
    public SecurityEventListener securityListener;
    public UiCustomization uiCustomization;
    public boolean initialized = false;
    public List<Warning> warnings;

    static {
        instance = new ThreeDsSdk();
        UTF8 = StandardCharsets.UTF_8;
        errorTag = ChallengeUiUtils.decode(0, 7, 116);
        debugTag = ChallengeUiUtils.decode(7, 10, 113);
        warningTag = ChallengeUiUtils.decode(17, 8, 35);
        // Status messages share the debug tag but are logged at level 2 instead of 1.
        logTag = debugTag;
    }

    @Override
    public void cleanup(Context context) throws SDKNotInitializedException {
        ensureInitialized();
        // Clears the shared static SessionCache, so cached items from any session are dropped as
        // well.
        SessionCache.items.clear();
        this.uiCustomization = null;
        this.warnings = null;
        ChallengeSession ses = this.session;
        ChallengeResponse.ChallengeDetails details = ses.details;
        if (details != null) {
            try {
                // A cancel failure is swallowed so that the release steps below still run.
                details.cancel(ChallengeUiUtils.decodeReason(152, 19, 37));
            } catch (ChallengeResponse.SdkException e) {
            }
        }
        ChallengeSession ses2 = this.session;
        ses2.release();
        // Each warning record is released one by one before the list is cleared and nulled, so the
        // next initialize starts from fresh records.
        if (ses2.warningRecords != null) {
            int end = ses2.warningRecords.size();
            for (int i = 0; i < end; i++) {
                ChallengeResponse.WarningRecords.release(ses2.warningRecords.get(i));
            }
            ses2.warningRecords.clear();
            ses2.warningRecords = null;
        }
        ses2.emulatorOverride = null;
        ses2.clientListener = null;
        ses2.transactionParams = null;
        ses2.logLevel = null;
        // After this, only initialize can be called; config, securityListener and the session
        // object keep their values until initialize overwrites them.
        this.initialized = false;
        this.appContext = null;
    }

    @Override
    public Transaction createTransaction(String directoryServerID, String messageVersionNumber) throws InvalidInputException, SDKNotInitializedException, SDKRuntimeException {
        ensureInitialized();
        EventTracker.track(-1);
        this.session.ensureActive();
        try {
            ChallengeSession ses = this.session;
            // The details are reset first so that results from a previous transaction are
            // replaced, not appended to; the warning records are copied in only when at least one
            // exists.
            ses.details.reset();
            if (ses.warningRecords != null && ses.warningRecords.size() > 0) {
                ChallengeResponse.ResultList results = ses.details.getResultList();
                results.clear();
                results.addAll(ses.warningRecords);
            }
            this.session.details.start(this.session.transactionParams);
        } catch (ChallengeResponse.SdkException e) {
            // Turns the checked SdkException into the unchecked SDKRuntimeException declared by
            // this method.
            throw new SdkWrapperException(e);
        }
        // The directory server ID and message version are passed through without any check in this
        // method.
        return new ChallengeTransaction(directoryServerID, messageVersionNumber);
    }

    @Override
    public String getSDKVersion() throws SDKNotInitializedException, SDKRuntimeException {
        ensureInitialized();
        this.session.ensureActive();
        return this.session.details.getVersion();
    }

    @Override
    public List<Warning> getWarnings() {
        ensureInitialized();
        List<Warning> list = this.warnings;
        // Returns a copy, so callers cannot change the SDK's own list; a null list yields a new
        // empty list.
        if (list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list);
    }

    @Override
    public void initialize(Context appContext, ConfigParameters configParameters, String locale, UiCustomization uiCustomization, ClientEventListener clientEventListener, SecurityEventListener securityEventListener) throws InvalidInputException, SDKAlreadyInitializedException, SDKRuntimeException {
        // All three checks run before any field is assigned, so a rejected call leaves the
        // previous state untouched.
        if (this.initialized) {
            throw new SDKAlreadyInitializedException();
        }
        if (configParameters == null) {
            throw new InvalidInputException(ChallengeUiUtils.decode(25, 35, 0));
        }
        if (appContext == null) {
            throw new InvalidInputException(ChallengeUiUtils.decode(60, 37, 114));
        }
        // Fields are assigned before the checks below, which can still throw; initialized stays
        // false in that case and a later initialize overwrites these fields.
        this.appContext = appContext;
        this.securityListener = securityEventListener;
        this.config = new SdkConfig(configParameters);
        this.uiCustomization = uiCustomization;
        this.session = new ChallengeSession(appContext, clientEventListener, this.config);
        SecurityWarnings check = SecurityWarnings.create(appContext, this.config);
        this.warnings = check.warnings;
        List<Warning> list = this.warnings;
        int n = list == null ? 0 : list.size();
        for (int i = 0; i < n; i++) {
            String id = this.warnings.get(i).getID();
            // Mapping traced through notifySecurityEvent: the root, tamper and emulator IDs give
            // severity HIGH with ROOT, TAMPERED and EMULATOR, and the debug ID gives MEDIUM with
            // DEBUG_ENABLED. Any other ID, including the hook ID, raises no event here.
            if (SecurityWarnings.rootWarningId.equals(id)) {
                instance.notifySecurityEvent(3, 1);
            } else if (SecurityWarnings.tamperWarningId.equals(id)) {
                instance.notifySecurityEvent(3, 2);
            } else if (SecurityWarnings.emulatorWarningId.equals(id)) {
                instance.notifySecurityEvent(3, 5);
            } else if (SecurityWarnings.debugWarningId.equals(id)) {
                instance.notifySecurityEvent(2, 7);
            }
        }
        ChallengeSession ses = this.session;
        List<Warning> sdkWarnings = this.warnings;
        ses.ensureActive();
        ChallengeResponse.ChallengeDetails details = ses.details;
        WarningEvaluator wrapperEvaluator = new WarningEvaluator(appContext, ses.clientListener, ses.transactionParams, details.getVersion());
        List<ChallengeResponse.WarningRecord> checked = new ArrayList<>();
        if (wrapperEvaluator.context == null) {
            throw new InvalidInputException(ChallengeUiUtils.decodeText(0, 26, 79));
        }
        // Evaluator names are filled lazily from its config in lowercase and only when no list
        // exists yet; with no config, names stays null.
        if (wrapperEvaluator.names == null) {
            SdkConfig evaluatorConfig = wrapperEvaluator.config;
            if (evaluatorConfig != null) {
                List<String> configNames = evaluatorConfig.evaluatorNames;
                wrapperEvaluator.names = new ArrayList<>();
                for (String name : configNames) {
                    wrapperEvaluator.names.add(name.toLowerCase());
                }
            }
        }
        // The evaluator's records come first in the list, followed by one record per SDK warning.
        wrapperEvaluator.collect(checked);
        if (sdkWarnings != null) {
            for (Warning sdkWarning : sdkWarnings) {
                checked.add(new ChallengeResponse.WarningRecord(sdkWarning.getID(), null, 2, 3));
            }
        }
        // Read by createTransaction, which copies these records into the details result list.
        ses.warningRecords = checked;
        if (this.config.catchUncaught) {
            // The previous handler is captured so the new one chains to it and does not replace
            // it.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // Builds one text from a decoded prefix, the exception message, a decoded
                    // separator and every stack frame on its own line, then logs it through
                    // logInfo.
                    String err = ChallengeUiUtils.decode(97, 26, 28) + e.getLocalizedMessage() + ChallengeUiUtils.decode(123, 14, 50);
                    StackTraceElement[] elements = e.getStackTrace();
                    for (int s = 0; s < elements.length; s++) {
                        err = StringJoiner.startJoin(err).append(elements[s].toString()).append("\n").toString();
                    }
                    ThreeDsSdk.this.logInfo(err);
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                    // Exits with status 2 only when the crash happened on the main thread and the
                    // previous handler has returned, so the process does not continue with a
                    // broken UI thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        System.exit(2);
                    }
                }
            });
        }
        // Set last, so any exception thrown above leaves the SDK uninitialized.
        this.initialized = true;
    }

    public ChallengeSession getSession() {
        ensureInitialized();
        return this.session;
    }

    /**
     * This method declares no checked exceptions but throws SDKNotInitializedException, so that
     * exception must be unchecked; that is why getWarnings can call it without a throws clause.
     */
    public final void ensureInitialized() {
        if (!this.initialized) {
            throw new SDKNotInitializedException(ChallengeUiUtils.decode(137, 31, 112));
        }
    }

    public LoggingChallengeReceiver getErrorHandler() {
        // Created on first use with a null argument and then reused for every later error report.
        if (this.errorHandler == null) {
            this.errorHandler = new LoggingChallengeReceiver(null);
        }
        return this.errorHandler;
    }

    public void logDebug(String message) {
        ChallengeSession ses = this.session;
        if (ses != null) {
            ses.log(1, message, debugTag);
        }
    }

    public void logException(ChallengeResponse.SdkException ex) {
        // The numeric code is turned into a string for the RuntimeErrorInfo, and the exception
        // message becomes its details.
        String errorCode = StringJoiner.startJoin("").append(ex.code).toString();
        String errorDetails = ex.getMessage();
        getErrorHandler().runtimeError(new RuntimeErrorInfo(errorCode, errorDetails));
    }

    public void logStatus(String message) {
        ChallengeSession ses = this.session;
        if (ses != null) {
            ses.log(2, message, logTag);
        }
    }

    public void reportError(int kind, int code) {
        // Builds the message from kind, a dot and code, e.g. kind 3 and code 12 give "3.12",
        // logged at level 2 with the error tag.
        logError(StringJoiner.join(StringJoiner.startJoin("").append(kind).append('.'), code, ""));
    }

    public void logError(String message) {
        ChallengeSession ses = this.session;
        if (ses != null) {
            ses.log(2, message, errorTag);
        }
    }

    public void logInfo(String message) {
        ChallengeSession ses = this.session;
        if (ses != null) {
            ses.log(1, message, warningTag);
        }
    }

    /**
     * Severity 1 maps to LOW, 2 to MEDIUM and any other value to HIGH. Events 1 to 7 map to fixed
     * enum values, and any other event number falls back to DEBUG_ENABLED, as 7 does. Nothing
     * happens when no listener was given to initialize.
     */
    public void notifySecurityEvent(int severity, int event) {
        SecurityEventListener.SecurityEvent secEvent;
        if (this.securityListener != null) {
            SecurityEventListener.Severity sev = severity != 1 ? severity != 2 ? SecurityEventListener.Severity.HIGH : SecurityEventListener.Severity.MEDIUM : SecurityEventListener.Severity.LOW;
            switch (event) {
                case 1:
                    secEvent = SecurityEventListener.SecurityEvent.ROOT;
                    break;
                case 2:
                    secEvent = SecurityEventListener.SecurityEvent.TAMPERED;
                    break;
                case 3:
                    secEvent = SecurityEventListener.SecurityEvent.INSTALLED_FROM_UNTRUSTED_STORE;
                    break;
                case 4:
                    secEvent = SecurityEventListener.SecurityEvent.HOOK;
                    break;
                case 5:
                    secEvent = SecurityEventListener.SecurityEvent.EMULATOR;
                    break;
                case 6:
                    secEvent = SecurityEventListener.SecurityEvent.DEBUGGING;
                    break;
                case 7:
                    secEvent = SecurityEventListener.SecurityEvent.DEBUG_ENABLED;
                    break;
                default:
                    secEvent = SecurityEventListener.SecurityEvent.DEBUG_ENABLED;
                    break;
            }
            this.securityListener.alarm(sev, secEvent);
        }
    }
}
