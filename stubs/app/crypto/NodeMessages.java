// Stand-in for the product's hidden-string table of app.crypto's messages (its texts are not
// decoded): each call returns the token <method>_<offset>_<length>_<key>.
package app.crypto;

public class NodeMessages {

    public static String getText(int offset, int length, int key) {
        return "getText_" + offset + "_" + length + "_" + key;
    }
}
