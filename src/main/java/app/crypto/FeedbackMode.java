/*
 * Implements raw, counter, CFB, 8-bit CFB, 8-bit OFB, ECB, OFB and CBC modes, plus a padding front
 * end, on top of nextBlock, which a subclass supplies to transform block in place. The chained
 * modes load iv into block as the register, call nextBlock once per step and write the final
 * register back to iv, so consecutive calls continue one stream. Counter mode instead keeps block
 * and counterPos between calls. encrypt checks bounds, then takes the raw path or the mode 5 tail
 * path, or pads the input and hands it to encryptBlocks.
 */
package app.crypto;

/**
 * Block cipher modes built on a single-block transform, supplied by
 * {@link #nextBlock()}, which works on {@code block} in place.
 */
public abstract class FeedbackMode extends CipherInstance {

  public FeedbackMode(byte[] iv, int blockSize, int ivSize, int mode,
      int padding, int segmentBits) {
    super(iv, blockSize, ivSize, mode, padding, segmentBits);
  }

  public void checkParams(byte[] key, byte[] iv, int keyMode)
    throws CodecIOException {
  }

  // transforms len bytes as one block, without chaining
  @Override
  public void encryptRaw(byte[] input, int inputOffset, int len, byte[] output, int outputOffset)
    throws Exception
  {
    if (block == null || block.length != len)
      block = new byte[len];
    
    System.arraycopy(input, inputOffset, block, 0, len);
    nextBlock();
          
    System.arraycopy(block, 0, output, outputOffset, len);
  }

  
  // counter mode; counterPos keeps the position in the current keystream block
  @Override
  public void encryptCtr(byte[] input, int inputOffset, int len, byte[] output, int outputOffset)
    throws Exception
  {  
    int offs, bytesReady, i;
    
    int remaining = len;
    while (remaining > 0) {

      // A new keystream block is made only at a block boundary. Otherwise the bytes left in block
      // by the previous call are used, so block must not change between calls.
      if (counterPos == 0) {
        System.arraycopy(iv, 0, block, 0, blockSize);
        nextBlock();
      }
      
      offs = counterPos;
      bytesReady = blockSize - offs;
      // Example with blockSize 16 and counterPos 14: a 5-byte call uses 2 bytes, increments iv and
      // resets counterPos. A fresh block then supplies 3 bytes, and counterPos ends at 3. Using
      // exactly the rest of a block also advances the counter.
      if (bytesReady > remaining) {
        counterPos += remaining;
        bytesReady = remaining;
      } else {
        incrementCounter(iv);
        counterPos = 0;
      }
      
      for (i = offs; i < offs + bytesReady; i++) {
        output[outputOffset++] = (byte)(block[i] ^ input[inputOffset++]);
      }

      remaining -= bytesReady;
    }
        
  }
    
    
  // 8-bit cipher feedback: each output byte is shifted into the register
  @Override
  public void encryptCfb8(byte[] input, int inputOffset, int len, byte[] output, int outputOffset)
    throws Exception
  {
    // iv1 keeps the register from before encryption so it can be shifted left one byte afterwards.
    byte[] iv1 = new byte[blockSize];
    System.arraycopy(iv, 0, block, 0, blockSize);

    while (len > 0) {
      System.arraycopy(block, 0, iv1, 0, blockSize);
      nextBlock();
      // The ciphertext byte goes to the output and to the last register position, and the copy
      // below shifts the saved register in ahead of it.
      block[0] = (byte)(input[inputOffset] ^ block[0]);
      block[blockSize - 1] = block[0];
      output[outputOffset] = block[blockSize - 1];
      len--;
      System.arraycopy(iv1, 1, block, 0, blockSize - 1);
      inputOffset++;
      outputOffset++;
    }

    System.arraycopy(block, 0, iv, 0, blockSize);
  }
    
  
  // 8-bit output feedback: each keystream byte is shifted into the register
  @Override
  public void encryptOfb8(byte[] input, int inputOffset, int len, byte[] output, int outputOffset)
    throws Exception
  {
    byte[] state = new byte[blockSize];
    System.arraycopy(iv, 0, block, 0, blockSize);
    
    while (len > 0) {
      System.arraycopy(block, 0, state, 0, blockSize);
      nextBlock();
      output[outputOffset] = (byte)(input[inputOffset] ^ block[0]);
      len--;
      // Unlike 8-bit CFB, the keystream byte, not the output byte, is shifted into the register.
      block[blockSize - 1] = block[0];
      System.arraycopy(state, 1, block, 0, blockSize - 1);
      outputOffset++;
      inputOffset++;
    }

    System.arraycopy(block, 0, iv, 0, blockSize);
  }
    

  // electronic codebook: each block on its own
  @Override
  public void encryptEcb(byte[] input, int inputOffset, int len, byte[] output, int outputOffset)
    throws Exception
  {  
    // Each pass consumes a whole block, so len must be a multiple of blockSize.
    while (len > 0) {
      System.arraycopy(input, inputOffset, block, 0, blockSize);
      inputOffset += blockSize;
      nextBlock();
      System.arraycopy(block, 0, output, outputOffset, blockSize);
      outputOffset += blockSize;
      len -= blockSize;
    }
  }
    
  
  @Override
  public byte[] encrypt(byte[] input, int inputOffset, int len)
    throws Exception
  {      
    byte[] output;
    
    if (inputOffset + len > input.length)
      throw new Exception(MessageTable.decode(183, 58, 20));
      
    if (rawMode) {
      output = new byte[len];
      encryptRaw(input, inputOffset, len, output, 0); 
      return output;
    }

    // The tail in tailBuffer must be longer than one block. Its second block is zero-filled past
    // tailLength and CBC-chained from the first. The two are emitted in swapped order, with the
    // first cut to tailLength minus blockSize. Example: blockSize 16 and tailLength 20 append 16
    // bytes of tmp1 and 4 of tmp0.
    if (mode == 5) {
      byte[] output0;
      
      output0 = new byte[len + tailLength];
      int off = encryptFullBlocks(input, inputOffset, len, output0, 0); 
        
      if (tailLength <= blockSize)
        throw new Exception(MessageTable.decode(129, 54, 75));
          
      byte[] tmp0 = new byte[blockSize];
      encryptCbc(tailBuffer, 0, blockSize, tmp0, 0);

      for (int i = tailLength; i < tailBuffer.length; i++)
        tailBuffer[i] = 0;

      byte[] tmp1 = new byte[blockSize];
      encryptCbc(tailBuffer, blockSize, blockSize, tmp1, 0);
        
      output = new byte[tailLength + off];
      System.arraycopy(output0, 0, output, 0, off);
      System.arraycopy(tmp1, 0, output, off, blockSize);
      System.arraycopy(tmp0, 0, output, off + blockSize, tailLength - blockSize);

      return output;
    }
            
    byte[] buffer;
    
    int partialBlockSize = len % blockSize;
    // Mode 3 skips both padding and the partial-block check.
    if (mode != 3) {
    
      // With padding 1, only modes 4 and 6 accept a length that is not a whole number of blocks.
      if (partialBlockSize > 0 && padding == 1 && mode != 4
          && mode != 6)
        throw new Exception(MessageTable.decode(241, 70, 16));
    
      if (padding != 1) {      
    
        // n ranges from 1 to blockSize, so aligned input gains a whole extra block. Example:
        // blockSize 16 and len 20 give partial 4, n 12 and a 32-byte buffer.
        int n = blockSize - partialBlockSize;
        if (n > 0) {
    
          buffer = new byte[len + n];
          System.arraycopy(input, inputOffset, buffer, 0, len);
          int newsize = buffer.length;
          byte padder = 0;
          // Padding 2 fills every pad byte with n, 4 uses zeros then n, and 5 uses random bytes
          // then n. Any other value leaves every pad byte zero.
          if (padding == 2 || padding == 4 || padding == 5)
            padder = (byte)n;

          byte[] rand = null;  
          if (padding == 5) {
            if (Deploy.randomAvailable)
              rand = RandomBytes.generate(blockSize);
            else
              throw new CodecException(702, MessageTable.decode(311, 23, 71));
          }

          // the last padding byte always holds padder
          for (int i = len; i < newsize; i++) {
            byte value = padder;
            if (i < newsize - 1) {
              if (padding == 4)
                value = 0; 
              if (padding == 5)
                value = rand[i % blockSize];
            }
            buffer[i] = value;
          }
    
          len = newsize;
          inputOffset = 0;
          input = buffer;
        }
      }
    }
    
    output = new byte[len];
    encryptBlocks(input, inputOffset, len, output, 0);
    
    return output;
  }
  
  
  // output feedback: the keystream block is encrypted again for each block
  @Override
  public void encryptOfb(byte[] input, int inputOffset, int len, byte[] output, int outputOffset)
    throws Exception
  {
    int count, i;
    System.arraycopy(iv, 0, block, 0, blockSize);

    while (len > 0) {
      // The register is re-encrypted before each block. A short final block uses only count
      // keystream bytes, but the whole keystream block goes to iv.
      nextBlock();
      count = Math.min(len, blockSize);
      for (i = 0; i < count; i++) {
        output[outputOffset] = (byte)(input[inputOffset] ^ block[i]);
        len--;
        outputOffset++;
        inputOffset++;
      }
    }

    System.arraycopy(block, 0, iv, 0, blockSize);
  }  


  // cipher feedback: output bytes are fed back into the register
  @Override
  public void encryptCfb(byte[] input, int inputOffset, int len, byte[] output, int outputOffset)
    throws Exception
  {
    int count, i;
    System.arraycopy(iv, 0, block, 0, blockSize);

    while (len > 0) {
      nextBlock();
      count = Math.min(len, blockSize);
      for (i = 0; i < count; i++) {
        // The ciphertext byte replaces the keystream byte in the register, so after a short final
        // block iv mixes ciphertext with unused keystream.
        block[i] = (byte)(input[inputOffset] ^ block[i]);
        output[outputOffset] = block[i];
        len--;
        outputOffset++;
        inputOffset++;
      }
    }

    System.arraycopy(block, 0, iv, 0, blockSize);
  }


  // cipher block chaining
  @Override
  public void encryptCbc(byte[] input, int inputOffset, int len, byte[] output, int outputOffset)
    throws Exception
  {
    int i;
    System.arraycopy(iv, 0, block, 0, blockSize);

    while (len > 0) {
      for (i = 0; i < blockSize; i++) {
        block[i] = (byte)(input[inputOffset] ^ block[i]);
        inputOffset++;
      }
      nextBlock();
      System.arraycopy(block, 0, output, outputOffset, blockSize);
      outputOffset += blockSize;
      len -= blockSize;
    }

    System.arraycopy(block, 0, iv, 0, blockSize);
  }

  
  public abstract void nextBlock() throws Exception;

}
