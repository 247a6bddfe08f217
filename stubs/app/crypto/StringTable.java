// Stand-in for the product's hidden-string table of app.crypto (its texts are not decoded): each
// call returns the token <method>_<offset>_<length>_<key>.
package app.crypto;

public class StringTable {

    public static String get(int offset, int length, int key) {
        return "get_" + offset + "_" + length + "_" + key;
    }

    public static String session(int offset, int length, int key) {
        return "session_" + offset + "_" + length + "_" + key;
    }

    public static String decode(int offset, int length, int key) {
        return "decode_" + offset + "_" + length + "_" + key;
    }

    public static String lookup(int offset, int length, int key) {
        return "lookup_" + offset + "_" + length + "_" + key;
    }

    public static String packet(int offset, int length, int key) {
        return "packet_" + offset + "_" + length + "_" + key;
    }

    public static String keys(int offset, int length, int key) {
        return "keys_" + offset + "_" + length + "_" + key;
    }
}
