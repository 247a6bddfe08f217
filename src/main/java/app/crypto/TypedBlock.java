/*
 * Encodes and decodes a structure with tag 48 that holds a header stage followed by a body list.
 * Encoding writes both into a fresh output given the same tag, then copies its bytes to the
 * target. Decoding reads the header first and uses its stageType to choose the element type for
 * the body.
 */
package app.crypto;


public class TypedBlock extends BaseCodec {

	public DetectStage header = new DetectStage();
	public NodeList body = new NodeList(160);

	public TypedBlock() {
		tag = 48;
	}
	
	
	@Override
	public void encode(CodecOutput target) throws CodecException {
		CodecOutput output = new CodecOutput();
		
		header.encode(output);			
		body.encode(output);
		
		output.tag = tag;
		
		target.write(output.toBytes());
	}

	@Override
	public int decodeContent(byte[] block, int offset) {
		int cursor = offset;

		cursor = header.decode(block, cursor);
		// Whenever the header or body is incomplete, the cursor reached so far is returned and
		// decodeTail is not run.
		if (!header.complete) return cursor;
		
		if (header.stageType.equals(
				AlgorithmIds.SIGNED_DATA)) {
			cursor = body.decode(block, cursor, new CertificateBag());
			if (!body.complete) return cursor;
		} 
		
		else if (header.stageType.equals(
				AlgorithmIds.DATA)) {
			cursor = body.decode(block, cursor, new BodyStage());
			if (!body.complete) return cursor;
		}

		else {
			// Any stageType other than the two known ids is rejected with error 224, with the type
			// appended to the message.
			throw new CodecException(224,
				NodeMessages.message(860, 44, 102) + header.stageType);
		}
		
		cursor = decodeTail(block, cursor);
		
		return cursor;
	}
}
