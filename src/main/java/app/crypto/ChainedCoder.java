/*
 * Encodes and decodes a sequence under tag 0x30: a header from modeCoder, then a field chosen by
 * its mode, then fixed and optional members. Encoding writes the parts into a temporary
 * CodecOutput and emits it as one tagged unit. Decoding runs the stages in order and returns the
 * offset reached whenever a stage is not yet complete. The firstDone and secondDone flags make
 * sure each optional field's presence is decided only once.
 */
package app.crypto;

public class ChainedCoder extends BaseCodec {
    public PassthroughCipher modeCoder;
    public RunCoder firstCoder;
    public BodyStage secondCoder;
    public ChainedCodec thirdCoder;
    public ChecksumCoder fourthCoder;
    public ChainedCodec fifthCoder;
    public BodyStage sixthCoder;
    public ChecksumCoder seventhCoder;
    /**
     * These record whether the presence of fourthCoder (0xA0) and seventhCoder (0xA1) has already
     * been decided from the next input byte.
     */
    public boolean firstDone;
    public boolean secondDone;

    public ChainedCoder() {
        modeCoder = new PassthroughCipher();
        firstCoder = new RunCoder();
        secondCoder = new BodyStage();
        thirdCoder = new ChainedCodec();
        fourthCoder = new ChecksumCoder();
        fifthCoder = new ChainedCodec();
        sixthCoder = new BodyStage();
        seventhCoder = new ChecksumCoder();
        firstDone = false;
        secondDone = false;
        tag = 0x30;
        fourthCoder.present = false;
        seventhCoder.present = false;
        fourthCoder.tag = 0xA0;
        seventhCoder.tag = 0xA1;
    }

    @Override
    public void encode(CodecOutput output) throws ParseException2 {
        CodecOutput temp = new CodecOutput();
        temp.writeHeader(modeCoder.mode, modeCoder.tag);
        int mode = modeCoder.mode;
        // Mode 1 writes firstCoder, and mode 3 writes secondCoder's data under tag 0x80. Any other
        // mode writes no field here, although decodeContent rejects such a mode.
        if (mode == 1) {
            firstCoder.encode(temp);
        } else if (mode == 3) {
            secondCoder.tag = 0x80;
            temp.writeField(secondCoder.data, secondCoder.tag);
        }
        thirdCoder.encode(temp);
        if (fourthCoder.present) {
            fourthCoder.tag = 0xA0;
            fourthCoder.encode(temp);
        }
        fifthCoder.encode(temp);
        temp.writeField(sixthCoder.data, sixthCoder.tag);
        if (seventhCoder.present) {
            seventhCoder.tag = 0xA1;
            temp.writeField(seventhCoder.data, seventhCoder.tag);
        }
        temp.tag = tag;
        output.write(temp.toBytes());
    }

    @Override
    public int decodeContent(byte[] buf, int offset) {
        offset = modeCoder.decode(buf, offset);
        if (!modeCoder.complete) return offset;
        int mode = modeCoder.mode;
        if (mode == 1) {
            offset = firstCoder.decode(buf, offset);
            if (!firstCoder.complete) return offset;
        } else if (mode == 3) {
            offset = secondCoder.decode(buf, offset);
            if (!secondCoder.complete) return offset;
        } else {
            throw new ParseException2(446, NodeMessages.message(664, 28, 47));
        }
        offset = thirdCoder.decode(buf, offset);
        if (!thirdCoder.complete) return offset;
        // Peeks at the next byte without consuming it; if the buffer ends here, firstDone stays
        // false and the decision waits for a later call.
        if (!firstDone) {
            if (offset >= buf.length) return offset;
            int nextByte = buf[offset] & 0xff;
            fourthCoder.present = (nextByte == 0xA0);
            firstDone = true;
        }
        if (fourthCoder.present) {
            offset = fourthCoder.decode(buf, offset);
            if (!fourthCoder.complete) return offset;
        }
        offset = fifthCoder.decode(buf, offset);
        if (!fifthCoder.complete) return offset;
        offset = sixthCoder.decode(buf, offset);
        if (!sixthCoder.complete) return offset;
        // The seventh field is looked for only if bytes remain after sixthCoder; otherwise no byte
        // is peeked and its presence flag is left unchanged.
        if (offset < buf.length) {
            if (!secondDone) {
                int nextByte = buf[offset] & 0xff;
                seventhCoder.present = (nextByte == 0xA1);
                secondDone = true;
            }
            if (seventhCoder.present) {
                offset = seventhCoder.decode(buf, offset);
                if (!seventhCoder.complete) return offset;
            }
        }
        return decodeTail(buf, offset);
    }
}
