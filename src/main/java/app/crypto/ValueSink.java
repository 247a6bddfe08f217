/*
 * Accepts id-tagged values; putString takes the id first, putLong takes it last.
 */
package app.crypto;

public interface ValueSink {
  
  public void putString(int id, String value);
  
  public void putLong(long value, int id);

}
