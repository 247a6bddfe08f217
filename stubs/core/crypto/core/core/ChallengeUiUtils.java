// Stand-in for the product's hidden-string table in this package (its encoded texts are not
// decoded): each call returns the token <method>_<offset>_<length>_<key>.
package core.crypto.core.core;

public class ChallengeUiUtils {

    public static String decodeString(String encoded, int offset, int length, int key) {
        return "decodeString_" + offset + "_" + length + "_" + key;
    }
}
