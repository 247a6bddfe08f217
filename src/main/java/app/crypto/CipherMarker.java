/*
 * An empty interface with no members, so it serves only as a type marker.
 */
package app.crypto;

public interface CipherMarker {}
