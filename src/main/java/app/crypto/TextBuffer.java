/*
 * Stores one text; null becomes empty, so toText never returns null.
 */
package app.crypto;

public class TextBuffer {
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String toText() {
        return text;
    }
}
