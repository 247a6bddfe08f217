package app.crypto;

import java.util.Vector;

/**
 * SET OF or SEQUENCE OF: each element of the content is read into a new item from createItem.
 */
public class BaseOutputCodec extends BaseCodec {
    public Vector items = new Vector();

    public BaseCodec createItem() {
        return new BaseCodec();
    }

    @Override
    public void encode(CodecOutput output) {
        CodecOutput buf = new CodecOutput();
        for (int i = 0; i < items.size(); i++) {
            ((BaseCodec) items.get(i)).encode(buf);
        }
        buf.tag = tag;
        output.write(buf.toBytes());
    }

    /**
     * Reads items up to the content's end; an item the input cut short is resumed first.
     */
    @Override
    public int decodeContent(byte[] buf, int pos) {
        while (true) {
            BaseCodec item = items.isEmpty() ? null : (BaseCodec) items.lastElement();
            if (item == null || item.complete) {
                if (strict && pos + 1 >= buf.length) {
                    return pos;
                }
                if (strict ? buf[pos] == 0 && buf[pos + 1] == 0 : pos >= offset + size) {
                    return decodeTail(buf, pos);
                }
                if (pos >= buf.length) {
                    return pos;
                }
                item = createItem();
                items.add(item);
            }
            pos = item.decode(buf, pos);
            if (!item.complete) {
                return pos;
            }
        }
    }
}
