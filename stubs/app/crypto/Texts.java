// Stand-in for the product's hidden-string table of app.crypto's constant names
// (its texts are not decoded): each call returns the token <method>_<offset>_<length>_<key>.
package app.crypto;

public class Texts {

    public static String lookup(int offset, int length, int key) {
        return "lookup_" + offset + "_" + length + "_" + key;
    }
}
