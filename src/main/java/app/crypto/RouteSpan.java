/*
 * Pairs a start and an end position given to the constructor, readable through getters or
 * directly.
 */
package app.crypto;

public class RouteSpan {
    public int start;
    public int end;

    public RouteSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
