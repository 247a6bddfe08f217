/*
 * Encodes the first and second stages into one temporary output, gives it tag 48 and writes its
 * bytes to the target. Decoding runs the first stage, then the second, then the tail, and returns
 * the current mode early when a stage is incomplete.
 */
package app.crypto;

public class ChainedCipher extends BaseCodec {
		
	// Chained first and second stage codecs
	public ChainedCodec firstStage = new ChainedCodec();
	public ChainedCodec secondStage = new ChainedCodec();
	
	public ChainedCipher() {
		tag = 48;
	}

	@Override
	public void encode(CodecOutput outputTarget) throws CodecException {
		CodecOutput tempOutput = new CodecOutput();
		
		firstStage.encode(tempOutput);
		secondStage.encode(tempOutput);
		
		tempOutput.tag = tag;
		
		outputTarget.write(tempOutput.toBytes());
	}
	
	@Override
	public int decodeContent(byte[] data, int mode) {
		mode = firstStage.decode(data, mode);
		
		// Exit when not complete
		if (firstStage.complete == false)
			return mode;
		
		// Reached only once the first stage is complete, and continues from the mode it returned.
		mode = secondStage.decode(data, mode);

		// Exit when not complete
		if (secondStage.complete == false)
			return mode;
		
		mode = decodeTail(data, mode);
		
		return mode;
	}
}
