package app.crypto;

import java.util.Vector;

/**
 * A registered route: its id, span, name and path segments, of which paramCount form its path.
 */
public class Route {
    public int id;
    public RouteSpan span;
    public String name = "";
    public Vector<String> segments = new Vector<>();
    public int paramCount;
}
