package app.crypto;


/**
 * Element whose body parser is chosen by the type read in its header.
 */
public class TypedBlock extends BaseCodec {

	public DetectStage header = new DetectStage();
	public NodeList body = new NodeList(160);

	public TypedBlock() {
		typeCode = 48;
	}
	
	
	@Override
	public void write(CodecOutput target) throws CodecException {
		CodecOutput output = new CodecOutput();
		
		header.write(output);			
		body.write(output);
		
		output.typeCode = typeCode;
		
		target.write(output.toBytes());
	}

	@Override
	public int parseInto(byte[] block, int offset) {
		int cursor = offset;

		// Parsing stops at the first stage that does not match and returns the cursor reached.
		cursor = header.parseStep(block, cursor);
		if (!header.matched) return cursor;
		
		if (header.type.equals(
				AlgorithmIds.CONTENT_ID)) {
			cursor = body.parseInto(block, cursor, new ContentStage());
			if (!body.matched) return cursor;
		} 
		
		else if (header.type.equals(
				AlgorithmIds.BODY_ID)) {
			cursor = body.parseInto(block, cursor, new BodyStage());
			if (!body.matched) return cursor;
		}

		else {
			new CodecException(224,
				NodeMessages.message(860, 44, 102) + header.type);
		}
		
		// The end marker is read only after the body has matched.
		cursor = parseEnd(block, cursor);
		
		return cursor;
	}
}
