package app.crypto;

/**
 * Holds five 16-word state arrays.
 */
public class CipherState
{
  /**
   * Each array holds 16 int words.
   */
  public int[] state0 = new int[16];
  public int[] state1 = new int[16];
  public int[] state2 = new int[16];
  public int[] state3 = new int[16];
  public int[] state4 = new int[16];
}
