/*
 * Looks up a route by id. On a match it sets params to the route's span, appends the route's name
 * to names, and rebuilds path from its first paramCount segments joined by slashes. Nothing
 * happens while tokens is empty, and the first matching route wins.
 */
package app.crypto;

import java.util.Vector;

public class RouteMatcher {

	public Vector routes = new Vector();
	public Buffer tokens = new Buffer();
	public Buffer params = new Buffer();
	public Buffer names = new Buffer();
	public Buffer path = new Buffer();
	public int position;
	
	public boolean matchRoute(int pathId) {

		if (this.tokens.length() > 0) {
			
			for (int i = 0; i < routes.size(); i++) {
				
				Route route = (Route) this.routes.get(i);
				
				if (pathId == route.id) {
					
					this.params.setRange(route.span.getStart(), route.span.getEnd());
					
					this.names.append(route.name);
					
					this.path.clear();
					
					for (int j = 0; j < route.paramCount; j++) {
						
						if (j != 0)
							this.path.append("/");
						
						this.path.append(route.segments.get(j));
						
					}
					
					return true;
					
				}
				
			}
			
		}
		
		return false;
	
	}	

}
