package app.crypto;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the settings and registry code.
 */
public class AlgorithmRegistry {

    /**
     * Re-encodes text bytes in the platform charset as UTF-8.
     */
    public static byte[] encode(byte[] bytes) {
        return new String(bytes).getBytes(StandardCharsets.UTF_8);
    }

    public static String decode(byte[] bytes) {
        return StringUtil.toText(bytes);
    }

    /**
     * Whether a JVM of this version ("major.minor...") has the crypto extension built in (1.4
     * and later); an empty or unparsable version has not.
     */
    public static boolean supportsVersion(String version) {
        Matcher m = Pattern.compile("(\\d+)(?:\\.(\\d+))?").matcher(version == null ? "" : version.trim());
        if (!m.lookingAt()) {
            return false;
        }
        int major = Integer.parseInt(m.group(1));
        return major > 1 || (m.group(2) != null && Integer.parseInt(m.group(2)) >= 4);
    }

    public static long parseHex(String hex) {
        return Long.parseLong(hex.trim(), 16);
    }
}
