// Stand-in for the product's hidden-string table of app.crypto's cipher messages (its texts are
// not decoded): each call returns the token <method>_<offset>_<length>_<key>.
package app.crypto;

public class MessageTable {

    public static String decode(int offset, int length, int key) {
        return "decode_" + offset + "_" + length + "_" + key;
    }
}
