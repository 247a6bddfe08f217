package app.crypto;


public class SequenceElement extends BaseOutputCodec {

	public SequenceElement() {
		this.typeCode = 48;
	}

	@Override
	public BaseCodec createItem() {
		return new ItemElement();
	}	
	
	@Override
	public void write(CodecOutput target) throws CodecException {
		CodecOutput output = new CodecOutput();
		
		// Only ItemElement entries may be written; any other item type raises code 222.
		for (int i = 0; i < items.size(); i++) {				
			if (items.get(i) instanceof ItemElement) {
				((ItemElement) items.get(i)).write(output);
			} else {
				throw new CodecException(222,
					NodeMessages.notice(0, 38, 15));
			}
		}

		// The type code is set after the items are written into the buffer.
		output.typeCode = typeCode;
				
		target.write(output.toBytes());
	}
}
