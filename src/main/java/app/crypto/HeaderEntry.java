/*
 * Holds a header name and value as TextBuffers, together with a major and a minor number that
 * default to 0 and 2. The four-argument constructor takes minor before major.
 */
package app.crypto;

public class HeaderEntry extends BaseBufferSet {
    public TextBuffer name = new TextBuffer();
    public TextBuffer value = new TextBuffer();
    public int major = 0;
    public int minor = 2;

    public String getValue() {
        return value.toText();
    }

    public String getName() {
        return name.toText();
    }

    public HeaderEntry() {}

    public HeaderEntry(String n, String v, int minv, int majv) {
        name.setText(n);
        value.setText(v);
        major = majv;
        minor = minv;
    }
}
