// Stand-in for the product's hidden-string table of app.crypto (its texts are not decoded): each
// call returns the token <method>_<offset>_<length>_<key>.
package app.crypto;

public class StringTable {

    public static String keys(int offset, int length, int key) {
        return "keys_" + offset + "_" + length + "_" + key;
    }
}
