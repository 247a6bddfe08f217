/*
 * Computes a MAC by running input through a block cipher engine built from the spec, the key and
 * an all-zero iv. The constructor fixes the spec's mode and padding, and reset then creates the
 * engine. writeByte and update process a full block only once more input arrives, so the last
 * block, full or partial, stays in buffer for digest. digest encrypts that block and then resets.
 */
package app.crypto;

/**
 * Buffers input one block at a time and runs full blocks through a
 * cipher created from the spec with an all-zero iv.
 */
public class CbcMac extends Digest {

  public CipherSpec params;
  public byte[] key;
  public byte[] iv;
  public CipherInstance engine;
  public byte[] buffer;
  public int bufferPos;
  
  
  public CbcMac(CipherSpec params, byte[] key) throws CodecIOException {
    // all-zero iv
    byte[] iv = new byte[16];
    
    macBits = params.blockBits / 2;
    
    this.params = params;
    // Writes into the caller's spec object, so the spec passed in is changed for any later use.
    params.mode = 1;
    params.padding = 3;
    this.key = key;
    this.iv = iv;
    this.buffer = new byte[params.blockBits / 8];
    
    // reset
    reset();
  }


  public void writeByte(byte b) throws CodecIOException {
    
    if (bufferPos == buffer.length) {
      try {
        engine.process(buffer, 0, buffer.length, buffer, 0);
      } catch (Exception e) {
        throw new CodecIOException(e.toString());
      }
      bufferPos = 0;
    }
    
    buffer[bufferPos++] = b;
  }


  @Override
  public void update(byte[] input, int offset, int length) throws CodecIOException {
    
    int bufferSize = buffer.length;
    int remaining = bufferSize - bufferPos;
    
    // Example with a 16-byte block: bufferPos 10 and length 30 fill 6 bytes and process the
    // buffer. The loop processes 16 more, and the last 8 stay buffered with bufferPos 8.
    if (length > remaining) {
      
      System.arraycopy(input, offset, buffer, bufferPos, remaining);
      try {
        engine.process(buffer, 0, bufferSize, buffer, 0);
      } catch (Exception e) {
        throw new CodecIOException(e.toString());
      }
      
      bufferPos = 0;
      length -= remaining;
      offset += remaining;
      
      // Strictly greater, so input ending on a block boundary keeps its last full block in buffer.
      while (length > bufferSize) {
        try {
          engine.process(input, offset, bufferSize, buffer, 0);
        } catch (Exception e) {
          throw new CodecIOException(e.toString());
        }
        length -= bufferSize;
        offset += bufferSize;
      }            
      
    }

    System.arraycopy(input, offset, buffer, bufferPos, length);
    bufferPos += length;
  }


  @Override
  public byte[] digest() throws CodecIOException {
    
    byte[] output;
    
    try {
      output = engine.encrypt(buffer, 0, bufferPos);
    } catch (Exception e) {
      throw new CodecIOException(e.toString());
    }
    
    // When the final block was full, only the first block's worth of the engine's output is kept.
    if (bufferPos == params.blockBits / 8) {
      byte[] tmp = new byte[params.blockBits / 8];
      System.arraycopy(output, 0, tmp, 0, tmp.length);
      output = tmp;
    }
          
    reset();

    return output;
  }

  
  @Override
  public void reset() throws CodecIOException {
    bufferPos = 0;
    for (int i = 0; i < buffer.length; i++)
      buffer[i] = 0;
          
    // The first call, from the constructor, always creates the engine because it is still null.
    if (engine == null || !engine.isReusable())
      engine = params.createCipher(key, iv);
  }


}
