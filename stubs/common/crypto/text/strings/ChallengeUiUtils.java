// Stand-in for the product's hidden-string helper in this package (its encoded texts are not
// decoded): each call returns the token <method>_<offset>_<length>_<key>.
package common.crypto.text.strings;

public class ChallengeUiUtils {

    public static String decode(String encoded, int offset, int length, int key) {
        return "decode_" + offset + "_" + length + "_" + key;
    }
}
