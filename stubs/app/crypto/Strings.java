// Stand-in for the product's hidden-string table of CipherFactory's messages
// (its texts are not decoded): each call returns the token <method>_<offset>_<length>_<key>.
package app.crypto;

public class Strings {

    public static String lookup(int offset, int length, int key) {
        return "lookup_" + offset + "_" + length + "_" + key;
    }
}
