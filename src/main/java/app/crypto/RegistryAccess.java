/*
 * Reads string values from the registry by calling methods of the concrete Preferences class.
 * These methods are looked up by reflection once, in the static initializer, in either an
 * int-handle or a long-handle form. readRootValue maps a root key to systemRoot or userRoot and
 * calls readValueFrom, which opens the key, queries the value and closes the handle through
 * whichever form was found. When the value comes back null, queryRegistry runs an external command
 * and parses its output, with OutputGobbler threads draining the process streams.
 */
package app.crypto;

import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.prefs.Preferences;

/**
 * Registry key operations. Uses reflection to access the Preferences
 * backend key functions. When a value comes back empty that way, an
 * external command is run and its output parsed instead.
 */
public class RegistryAccess {

  public static Preferences userRoot = Preferences.userRoot();
  public static Preferences systemRoot = Preferences.systemRoot();
  public static Class<? extends Preferences> prefsClass = userRoot.getClass();
    
  public static Method openKeyInt = null;
  public static Method openKeyLong = null;
  public static Method closeKeyInt = null;
  public static Method closeKeyLong = null;
  public static Method queryValueInt = null;
  public static Method queryValueLong = null;
  public static Method queryInfoInt = null;
  public static Method queryInfoLong = null;
  public static Method flushKeyInt = null;
  public static Method flushKeyLong = null;
  public static Method enumKeyInt = null;
  public static Method enumKeyLong = null;

  public static Method createKeyInt = null;
  public static Method createKeyLong = null;
  public static Method putValueInt = null;
  public static Method putValueLong = null;
  public static Method deleteValueInt = null;
  public static Method deleteKeyLong = null;
  public static Method deleteKeyInt = null;
  public static Method deleteValueLong = null;

  public static boolean reflectionReady = false;
  
  
  static {
    // The int-handle signatures are tried first, and the first lookup that throws abandons that
    // set. The catch then tries the long-handle set and sets reflectionReady only if every long
    // lookup succeeds, so readValueFrom uses the long set exactly when the int set failed.
    try {
      
      openKeyInt = prefsClass.getDeclaredMethod(
        StringTable.decode(0, 17, 44), new Class[] {int.class, byte[].class, int.class});
      if (openKeyInt != null)
        openKeyInt.setAccessible(true);

      closeKeyInt = prefsClass.getDeclaredMethod(
        StringTable.decode(17, 18, 64), new Class[] {int.class});
      if (closeKeyInt != null)
        closeKeyInt.setAccessible(true);

      queryValueInt = prefsClass.getDeclaredMethod(
        StringTable.decode(35, 22, 110), new Class[] {int.class, byte[].class});
      if (queryValueInt != null)
        queryValueInt.setAccessible(true);

      queryInfoInt = prefsClass.getDeclaredMethod(
        StringTable.decode(57, 19, 15), new Class[] {int.class, int.class, int.class});
      if (queryInfoInt != null)
        queryInfoInt.setAccessible(true);

      flushKeyInt = prefsClass.getDeclaredMethod(
        StringTable.decode(76, 23, 74), new Class[] {int.class});
      if (flushKeyInt != null)
        flushKeyInt.setAccessible(true);

      enumKeyInt = prefsClass.getDeclaredMethod(
        StringTable.decode(99, 19, 79), new Class[] {int.class, int.class, int.class});
      if (enumKeyInt != null)
        enumKeyInt.setAccessible(true);        
        
      createKeyInt = prefsClass.getDeclaredMethod(
        StringTable.decode(118, 21, 64), new Class[] {int.class, byte[].class});
      if (createKeyInt != null)
        createKeyInt.setAccessible(true);

      putValueInt = prefsClass.getDeclaredMethod(
        StringTable.decode(139, 20, 43), new Class[] {int.class, byte[].class, byte[].class});
      if (putValueInt != null)
        putValueInt.setAccessible(true);

      deleteKeyInt = prefsClass.getDeclaredMethod(
        StringTable.decode(159, 21, 10), new Class[] {int.class, byte[].class});
      if (deleteKeyInt != null)
        deleteKeyInt.setAccessible(true);

      deleteValueInt = prefsClass.getDeclaredMethod(
        StringTable.decode(180, 19, 1), new Class[] {int.class, byte[].class});
      if (deleteValueInt != null)
        deleteValueInt.setAccessible(true);
      
    } catch (Exception e) {      
    
      try {
        openKeyLong = prefsClass.getDeclaredMethod(
          StringTable.decode(199, 17, 43), new Class[] {long.class, byte[].class, int.class});
        if (openKeyLong != null)
          openKeyLong.setAccessible(true);

        closeKeyLong = prefsClass.getDeclaredMethod(
          StringTable.decode(216, 18, 79), new Class[] {long.class});
        if (closeKeyLong != null)
          closeKeyLong.setAccessible(true);

        queryValueLong = prefsClass.getDeclaredMethod(
          StringTable.decode(234, 22, 87), new Class[] {long.class, byte[].class});
        if (queryValueLong != null)
          queryValueLong.setAccessible(true);

        queryInfoLong = prefsClass.getDeclaredMethod(
          StringTable.decode(256, 19, 36), new Class[] {long.class, int.class, int.class});
        if (queryInfoLong != null)
          queryInfoLong.setAccessible(true);

        flushKeyLong = prefsClass.getDeclaredMethod(
          StringTable.decode(275, 23, 75), new Class[] {long.class});
        if (flushKeyLong != null)
          flushKeyLong.setAccessible(true);

        enumKeyLong = prefsClass.getDeclaredMethod(
          StringTable.decode(298, 19, 126), new Class[] {long.class, int.class, int.class});
        if (enumKeyLong != null)
          enumKeyLong.setAccessible(true); 
          
        createKeyLong = prefsClass.getDeclaredMethod(
          StringTable.decode(317, 21, 13), new Class[] {long.class, byte[].class});
        if (createKeyLong != null)
          createKeyLong.setAccessible(true);

        putValueLong = prefsClass.getDeclaredMethod(
          StringTable.decode(338, 20, 119), new Class[] {long.class, byte[].class, byte[].class});
        if (putValueLong != null)
          putValueLong.setAccessible(true);

        deleteKeyLong = prefsClass.getDeclaredMethod(
          StringTable.decode(358, 21, 69), new Class[] {long.class, byte[].class});
        if (deleteKeyLong != null)
          deleteKeyLong.setAccessible(true);

        deleteValueLong = prefsClass.getDeclaredMethod(
          StringTable.decode(379, 19, 111), new Class[] {long.class, byte[].class});
        if (deleteValueLong != null)
          deleteValueLong.setAccessible(true);
        
        reflectionReady = true;
        
      } catch (Exception e2) {
        reflectionReady = false;
      }
    }
  }
  
  
  /**
   * Reads a registry value via the Preferences backend. If the key opens
   * but the value comes back null, the external query is used instead.
   */
  public static String readValueFrom(Preferences root, int rootKey, String keyName,
      String valueName) throws CodecException {
    
    if (reflectionReady) {
      try {
        // openKey returns a two-element array: a nonzero second element returns null without a
        // query, and the handle in the first element is closed once the value has been read.
        long[] handleAndDisposition = (long[])openKeyLong.invoke(root, new Object[] {
          new Long(rootKey), toNullTerminated(keyName), new Integer(0x20019) });
        if (handleAndDisposition[1] != 0)
          return null;
        byte[] value = (byte[])queryValueLong.invoke(root, new Object[] {
          new Long(handleAndDisposition[0]), toNullTerminated(valueName) });
        closeKeyLong.invoke(root, new Object[] {new Long(handleAndDisposition[0])});
        // String.trim drops the trailing NUL and surrounding spaces. A null value falls through to
        // the external command rather than being reported as missing.
        if (value != null)
          return new String(value).trim();
        else
          return queryRegistry(rootKey, keyName, valueName);

      } catch (Exception e) {
        throw new CodecException(0, StringTable.decode(1009, 23, 25) + e.getMessage() + ")");
      }
      
    }

    try {
      int[] handleAndDisposition = (int[])openKeyInt.invoke(root, new Object[] {
        new Integer(rootKey), toNullTerminated(keyName), new Integer(0x20019) });        
      if (handleAndDisposition[1] != 0)
        return null;        
      byte[] value = (byte[])queryValueInt.invoke(root, new Object[] {
        new Integer(handleAndDisposition[0]), toNullTerminated(valueName) });
      closeKeyInt.invoke(root, new Object[] {new Integer(handleAndDisposition[0])});
      if (value != null)
        return new String(value).trim();
      else
        return queryRegistry(rootKey, keyName, valueName);
        
    } catch (Exception e) {
      // Any reflection or cast failure, including a null method field when neither lookup set was
      // found, is wrapped as a CodecException with code 0 and the cause's message.
      throw new CodecException(0, StringTable.decode(986, 23, 33) + e.getMessage() + ")");
    }
  }

  
  /**
   * Reads a value from an HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER root key.
   */
  public static String readRootValue(int rootKey, String keyName,
      String valueName) throws CodecException {
    if (rootKey == 0x80000002)
      return RegistryAccess.readValueFrom(systemRoot, rootKey, keyName,
        valueName);
    else if (rootKey == 0x80000001)
      return RegistryAccess.readValueFrom(userRoot, rootKey, keyName,
        valueName);
    else
      throw new CodecException(0, StringTable.decode(398, 33, 96) + rootKey + ")");
  }
  

  /**
   * Each char is cast to one byte, keeping only its low 8 bits, and a 0 terminator is appended;
   * for example, "Ab" gives {0x41, 0x62, 0x00}.
   */
  public static byte[] toNullTerminated(String s) {
    byte[] bytes = new byte[s.length() + 1];
    for (int i = 0; i < s.length(); i++)
      bytes[i] = (byte)s.charAt(i);
    bytes[s.length()] = 0;
    return bytes;
  }


  /**
   * Queries a registry value by running an external command and parsing
   * its output. Returns null if the command cannot be run.
   */
  public static final String queryRegistry(int rootKey, String keyName,
      String valueName) {

    // The same two root values select a prefix for the key path; any other root leaves keyName as
    // given.
    if (rootKey == 0x80000001)
      keyName = StringTable.decode(1252, 18, 96) + keyName;

    if (rootKey == 0x80000002)
      keyName = StringTable.decode(1270, 19, 124) + keyName;
    
    String stringValue = "";
    OutputGobbler gobbler;
    
    try {
      // The command line joins a fixed prefix, the quoted key path, a separator and the value
      // name.
      Process process = Runtime.getRuntime().exec(StringTable.decode(1289, 10, 57)
          + "\"" + keyName + StringTable.decode(1299, 5, 58) + valueName);
      // Output and error output are drained on their own threads so the child cannot block on a
      // full pipe while waitFor is pending.
      gobbler = new OutputGobbler(process.getInputStream());
      gobbler.start();
      OutputGobbler errors = new OutputGobbler(process.getErrorStream());
      errors.start();
      process.waitFor();
      // Joining both readers before gobbler.output is read makes the collected text complete and
      // visible to this thread.
      gobbler.join();
      errors.join();
      process.getOutputStream().close();
      process.getInputStream().close();
      process.getErrorStream().close();
    } catch (Exception e) {
      // A failure to start or wait for the command yields null, distinct from the empty string
      // returned below when the output has no marker.
      return null;
    }

    try {
    
      String output = gobbler.output.toString();
      int marker = output.indexOf(StringTable.decode(1304, 4, 71));
      // A marker found at index 0 counts as missing. Otherwise the word from the marker to the
      // next space becomes the value type, and everything after that space, trimmed, becomes the
      // value.
      if (marker <= 0)
        return stringValue;
      int nextSpace = output.indexOf(" ", marker);
      if (nextSpace <= 0)
        return stringValue;
      String valueType = output.substring(marker, nextSpace).trim();
      stringValue = output.substring(nextSpace).trim();

      // For one value type, a value written with a 0x or 0X prefix is replaced by the string form
      // of AlgorithmRegistry.parseHex applied to the digits after the prefix.
      if (valueType.equals(StringTable.decode(1308, 9, 84))) {
        if (stringValue.startsWith("0x") || stringValue.startsWith("0X"))
          stringValue = "" + AlgorithmRegistry.parseHex(stringValue.substring(2));
      }

    } catch (Exception e) {
      // A parse failure returns a single space, so the three failure paths give null, "" and " ".
      stringValue = " ";
    }

    return stringValue;
  }


  /**
   * Copies a stream into a StringWriter one byte at a time, storing each byte 0..255 as the char
   * with that code, so no charset decoding happens. A read error just ends the copy with what was
   * read so far.
   */
  public static class OutputGobbler extends Thread {

    public InputStream stream;
    public StringWriter output = new StringWriter();

    public OutputGobbler(InputStream stream) {
      this.stream = stream;
    }

    @Override
    public void run() {
      try {
        int nextChar;
        while ((nextChar = stream.read()) != -1) {
          output.write(nextChar);
        }
      } catch (Exception e) {
      }
    }
  }

}
