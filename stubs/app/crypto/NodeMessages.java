// Stand-in for the product's hidden-string table of app.crypto's messages (its texts are not
// decoded): each call returns the token <method>_<offset>_<length>_<key>.
package app.crypto;

public class NodeMessages {

    public static String getText(int offset, int length, int key) {
        return "getText_" + offset + "_" + length + "_" + key;
    }

    public static String message(int offset, int length, int key) {
        return "message_" + offset + "_" + length + "_" + key;
    }

    public static String getMessage(int offset, int length, int key) {
        return "getMessage_" + offset + "_" + length + "_" + key;
    }

    public static String notice(int offset, int length, int key) {
        return "notice_" + offset + "_" + length + "_" + key;
    }

    public static String read(int offset, int length, int key) {
        return "read_" + offset + "_" + length + "_" + key;
    }

    public static String get(int offset, int length, int key) {
        return "get_" + offset + "_" + length + "_" + key;
    }
}
