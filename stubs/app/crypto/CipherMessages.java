// Stand-in for the product's hidden-string table of the content cipher's messages
// (its texts are not decoded): each call returns the token <method>_<offset>_<length>_<key>.
package app.crypto;

public class CipherMessages {

    public static String get(int offset, int length, int key) {
        return "get_" + offset + "_" + length + "_" + key;
    }
}
