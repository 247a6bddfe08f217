/*
 * Encodes a three-part structure under tag 48: a header built from the first element's mode and
 * tag, followed by the second and third stages. Decoding walks the same parts in order and returns
 * the cursor as soon as a part reports incomplete. The tail is read only after all three parts
 * finish.
 */
package app.crypto;


public class CompositeElement extends BaseCodec {
	
	public PassthroughCipher first = new PassthroughCipher();
	public SecondStage second = new SecondStage();
	public ThirdStage third = new ThirdStage();

	public CompositeElement() {
		this.tag = 48;
		third= new ThirdStage(null);
	}
	
	
	@Override
	public void encode(CodecOutput target) throws CodecException {
		CodecOutput output = new CodecOutput();
		
		output.writeHeader(first.mode, first.tag);
		
		second.encode(output);

		third.encode(output);
		
		output.tag = tag;		
				
		target.write(output.toBytes());
	}
	
	@Override
	public int decodeContent(byte[] input, int offset){
		
		int cursor = offset;

		cursor = first.decode(input, cursor);
		if (!first.complete) return cursor;

		cursor = second.decode(input, cursor);
		if (!second.complete) return cursor;
		
		cursor = third.decode(input, cursor);
		if (!third.complete) return cursor;

		cursor = decodeTail(input, cursor);
				
		return cursor;
	}
	
}
