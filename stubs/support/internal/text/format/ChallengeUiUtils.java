// Stand-in for the product's hidden-string table in this package (its encoded texts are not
// decoded): each call returns the token <method>_<offset>_<length>_<key>.
package support.internal.text.format;

public class ChallengeUiUtils {

    public static String formatInts(String encoded, int offset, int length, int key) {
        return "formatInts_" + offset + "_" + length + "_" + key;
    }
}
