// Stand-in for the product's hidden-string helper of this package (its texts are not decoded):
// formatInts returns the token formatInts_<offset>_<length>_<key>.
package support.internal.text.format;

public class ChallengeUiUtils {

    public static String formatInts(String prefix, int offset, int length, int key) {
        return "formatInts_" + offset + "_" + length + "_" + key;
    }
}
