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

  /**
   * CipherFactory's AES key schedule and its round count, the engine's phase (2 while a message
   * is under way) and the last tag; GcmEngine's key and its two JDK ciphers.
   */
  public int[] roundKeys;
  public int rounds;
  public int phase;
  public byte[] tag;
  public byte[] key;
  public javax.crypto.Cipher keystream;
  public javax.crypto.Cipher tagger;
}
