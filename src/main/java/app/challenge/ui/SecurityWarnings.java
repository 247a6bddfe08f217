/*
 * Collects the security warnings shown to the SDK's callers at initialization. The constructor
 * runs DeviceChecks probes for debuggability, hooks, emulator use and installer trust, and
 * compares the app's signing certificates with a configured fingerprint. It adds one Warning
 * object per failed check to a list that ThreeDsSdk reads once. DeviceChecks.hookDetected is
 * shared static state written here, so each construction overwrites the result of the previous
 * one.
 */
package app.challenge.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import app.challenge.ChallengeUiUtils;

import com.alrovan.ipworks3ds.sdk.Warning;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SecurityWarnings {
    /**
     * These IDs are decoded once when the class loads; ThreeDsSdk compares each collected
     * warning's getID() against them to choose which security event to raise.
     */
    public static final String debugWarningId;
    public static final String emulatorWarningId;
    public static final String hookWarningId;
    public static final String rootWarningId;
    public static final String tamperWarningId;
    public final List<Warning> warnings;

    static {
        rootWarningId = ChallengeUiUtils.decodeIds(0, 4, 3);
        tamperWarningId = ChallengeUiUtils.decodeIds(4, 4, 38);
        emulatorWarningId = ChallengeUiUtils.decodeIds(8, 4, 33);
        debugWarningId = ChallengeUiUtils.decodeIds(12, 4, 30);
        hookWarningId = ChallengeUiUtils.decodeIds(16, 4, 23);
    }

    public SecurityWarnings(Context context, SdkConfig config) {
        Signature[] signatures;
        // Starts as untrusted, so every path that fails to prove a matching signature ends in an
        // UntrustedStoreWarning, including a missing fingerprint, a missing PackageManager or a
        // lookup failure.
        boolean untrust = true;
        String fingerprint = config.signatureFingerprint;
        List<String> hookPackages = config.hookPackages;
        List<String> installerPackages = config.installerPackages;
        ArrayList<Warning> arrayList = new ArrayList<>();
        if (DeviceChecks.isDebuggable(context, true)) {
            arrayList.add(new DebugWarning());
        }
        // The result is stored in shared static state before it is tested below, so it is
        // rewritten on every construction.
        DeviceChecks.hookDetected = DeviceChecks.detectHooks(context, hookPackages, config.hookConfig);
        // The signature check runs only when the device is not an emulator and either no hook was
        // detected or the installer is in the trusted list; otherwise untrust stays true.
        if (!DeviceChecks.isEmulator(context) && (!DeviceChecks.hookDetected || DeviceChecks.isTrustedInstaller(context, installerPackages))) {
            boolean signed = false;
            if (fingerprint != null && fingerprint.length() != 0) {
                // Normalizes a colon-separated fingerprint to bare lowercase characters, e.g.
                // "AB:CD:01" becomes "abcd01", so it can be compared directly with the string
                // built from the digest below.
                String expFingerprint = fingerprint.replace(":", "").toLowerCase(Locale.US);
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    signatures = null;
                    try {
                        // From Android P the signing info is used: with several signers the APK
                        // content signers are read, otherwise the certificate rotation history.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                            SigningInfo signInfo = info.signingInfo;
                            signatures = signInfo == null ? null : signInfo.hasMultipleSigners() ? signInfo.getApkContentsSigners() : signInfo.getSigningCertificateHistory();
                        } else {
                            signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    if (signatures != null) {
                        // Compare the expected fingerprint with the digest of each signing certificate
                        int count = signatures.length;
                        int i = 0;
                        while (true) {
                            if (i >= count) {
                                break;
                            }
                            Signature signature = signatures[i];
                            try {
                                // A new digest is created for each certificate; if the algorithm
                                // is unavailable, that certificate is skipped rather than failing
                                // the constructor.
                                MessageDigest digest = MessageDigest.getInstance(ChallengeUiUtils.decodeText(1513, 7, 22));
                                byte[] certBytes = digest.digest(signature.toByteArray());
                                StringBuilder result = new StringBuilder(certBytes.length * 2);
                                for (byte hash : certBytes) {
                                    result.append(String.format(ChallengeUiUtils.decodeFormat(414, 4, 75), Byte.valueOf(hash)));
                                }
                                String actFingerprint = result.toString();
                                // One matching certificate is enough; the loop stops at the first
                                // match.
                                if (expFingerprint.equals(actFingerprint)) {
                                    signed = true;
                                    break;
                                }
                            } catch (NoSuchAlgorithmException e) {
                            }
                            i++;
                        }
                        // Logged only when certificates were read and none matched, not when the
                        // fingerprint or PackageManager was missing.
                        if (!signed) {
                            DeviceChecks.logCode("03");
                        }
                    }
                }
            }
            if (signed) {
                untrust = false;
            }
        }
        if (untrust) {
            arrayList.add(new UntrustedStoreWarning());
        }
        // The hook warning depends on DeviceChecks.isHooked() and not directly on the hookDetected
        // value set above, so the two can be tested at different points.
        if (DeviceChecks.isHooked()) {
            arrayList.add(new HookWarning());
        }
        if (DeviceChecks.isEmulator(context)) {
            arrayList.add(new EmulatorWarning());
        }
        // Only Android versions below KitKat receive the tamper warning; no other check adds it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            arrayList.add(new TamperWarning());
        }
        // Warnings appear in a fixed order: debug, untrusted store, hook, emulator, tamper.
        this.warnings = arrayList;
    }

    /**
     * The application context is passed in place of the caller's context, so an Activity given
     * here is not held by the checks.
     */
    public static SecurityWarnings create(Context context, SdkConfig config) {
        Context appContext = context.getApplicationContext();
        return new SecurityWarnings(appContext, config);
    }
}
