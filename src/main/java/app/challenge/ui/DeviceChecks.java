package app.challenge.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import java.util.List;

/**
 * Device and app checks behind the security warnings.
 */
public final class DeviceChecks {
    public static boolean hookDetected;

    /**
     * True for a debuggable app, or, when withDebugger is set, while a debugger is attached.
     */
    public static boolean isDebuggable(Context context, boolean withDebugger) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                || (withDebugger && Debug.isDebuggerConnected());
    }

    /**
     * True when one of the given (malicious) packages is installed.
     */
    public static boolean detectHooks(Context context, List<String> packages, Object hookConfig) {
        PackageManager pm = context.getPackageManager();
        for (String name : packages) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.MODEL.contains("Emulator");
    }

    /**
     * True when the app was installed by one of the given installer packages.
     */
    public static boolean isTrustedInstaller(Context context, List<String> installers) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && installers.contains(installer);
    }

    public static void logCode(String code) {
        ThreeDsSdk.instance.logInfo(code);
    }

    public static boolean isHooked() {
        return hookDetected;
    }
}
