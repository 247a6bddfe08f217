// Stand-in for the product's hidden-string formatter in this package (its texts are not decoded):
// each call appends the token format_<offset>_<length>_<key> to the builder, then the value given.
package textutil.encoding.decode.support;

public class StringJoiner {

    public static StringBuilder format(int offset, int length, int key, StringBuilder sb, String value) {
        return sb.append("format_" + offset + "_" + length + "_" + key).append(value);
    }

    public static String format(int offset, int length, int key, StringBuilder sb) {
        return sb.append("format_" + offset + "_" + length + "_" + key).toString();
    }
}
