package app.crypto;


/**
 * Element made of three parts written and parsed in a fixed order.
 */
public class CompositeElement extends BaseCodec {
	
	public PassthroughCipher first = new PassthroughCipher();
	public DataStage second = new DataStage();
	public ItemElement third = new ItemElement();

	public CompositeElement() {
		this.typeCode = 48;
		third= new ItemElement(null);
	}
	
	
	@Override
	public void write(CodecOutput target) throws CodecException {
		CodecOutput output = new CodecOutput();
		
		// The first part is written as its key and value pair.
		output.put(first.key, first.value);
		
		second.write(output);

		third.write(output);
		
		output.typeCode = typeCode;		
				
		target.write(output.toBytes());
	}
	
	@Override
	public int parseInto(byte[] input, int offset){
		
		int cursor = offset;

		// Each part must match before the next is tried; otherwise the cursor reached so far is
		// returned.
		cursor = first.parseStep(input, cursor);
		if (!first.matched) return cursor;

		cursor = second.parseStep(input, cursor);
		if (!second.matched) return cursor;
		
		cursor = third.parseStep(input, cursor);
		if (!third.matched) return cursor;

		cursor = parseEnd(input, cursor);
				
		return cursor;
	}
	
}
