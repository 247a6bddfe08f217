package app.crypto;

public class ChainedCipher extends BaseCodec {
		
	// Chained first and second stage codecs
	public SubCodec firstStage = new SubCodec();
	public SubCodec secondStage = new SubCodec();
	
	public ChainedCipher() {
		headerSize = 48;
	}

	@Override
	public void encodeTo(CodecOutput outputTarget) throws CodecException {
		// Both stages write into one temporary output, so the header size is applied once before
		// the bytes reach the target.
		CodecOutput tempOutput = new CodecOutput();
		
		firstStage.encodeTo(tempOutput);
		secondStage.encodeTo(tempOutput);
		
		tempOutput.headerSize = headerSize;
		
		outputTarget.write(tempOutput.toBytes());
	}
	
	@Override
	public int decodeFrom(byte[] data, int mode) {
		// mode is a running position passed through each stage. An incomplete stage returns it
		// early so later stages are not decoded yet.
		mode = firstStage.decodeFrom(data, mode);
		
		// Exit when not complete
		if (firstStage.complete == false)
			return mode;
		
		mode = secondStage.decodeFrom(data, mode);

		// Exit when not complete
		if (secondStage.complete == false)
			return mode;
		
		// The body is decoded only after both stages report complete.
		mode = decodeBody(data, mode);
		
		return mode;
	}
}
