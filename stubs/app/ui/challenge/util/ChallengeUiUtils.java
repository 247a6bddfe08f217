// Stand-in for the product's hidden-string table in this package (its encoded texts are not
// decoded): each call returns the token <method>_<offset>_<length>_<key>.
package app.ui.challenge.util;

public class ChallengeUiUtils {

    public static String decode(String encoded, int offset, int length, int key) {
        return "decode_" + offset + "_" + length + "_" + key;
    }

    public static String lookup(String encoded, int offset, int length, int key) {
        return "lookup_" + offset + "_" + length + "_" + key;
    }
}
