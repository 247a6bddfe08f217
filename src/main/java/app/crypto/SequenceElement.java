/*
 * Writes a list of items under tag 48, supplying ThirdStage as the item type createItem returns.
 * Items are encoded in list order into a fresh output, whose bytes are then written to the target.
 */
package app.crypto;


public class SequenceElement extends BaseOutputCodec {

	public SequenceElement() {
		this.tag = 48;
	}

	@Override
	public BaseCodec createItem() {
		return new ThirdStage();
	}	
	
	@Override
	public void encode(CodecOutput target) throws CodecException {
		CodecOutput output = new CodecOutput();
		
		// Only ThirdStage entries may be written; any other item type raises code 222.
		for (int i = 0; i < items.size(); i++) {				
			if (items.get(i) instanceof ThirdStage) {
				((ThirdStage) items.get(i)).encode(output);
			} else {
				throw new CodecException(222,
					NodeMessages.notice(0, 38, 15));
			}
		}

		// The tag is set on the inner output just before its bytes are copied to the target.
		output.tag = tag;
				
		target.write(output.toBytes());
	}
}
