package app.crypto;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Gathers encoded elements; toBytes wraps them as the content of one element under tag, or gives
 * them as they are while tag is -1.
 */
public class CodecOutput extends ByteArrayOutputStream {
    public int tag = -1;

    @Override
    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    /**
     * Writes content as one element under tag.
     */
    public void writeField(byte[] content, int tag) {
        write(tag);
        int length = content.length;
        if (length < 0x80) {
            write(length);
        } else {
            byte[] octets = BigInteger.valueOf(length).toByteArray();
            int skip = octets[0] == 0 ? 1 : 0;
            write(0x80 | (octets.length - skip));
            write(octets, skip, octets.length - skip);
        }
        write(content);
    }

    /**
     * Writes value as an INTEGER in the fewest bytes, under tag.
     */
    public void writeHeader(int value, int tag) {
        writeField(BigInteger.valueOf(value).toByteArray(), tag);
    }

    /**
     * Writes a dotted OBJECT IDENTIFIER.
     */
    public void writeIdentifier(String oid) {
        String[] arcs = oid.split("\\.");
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (int i = 1; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
            for (int shift = (63 - Long.numberOfLeadingZeros(arc | 1)) / 7 * 7; shift > 0; shift -= 7) {
                content.write(0x80 | (int) (arc >>> shift) & 0x7F);
            }
            content.write((int) arc & 0x7F);
        }
        writeField(content.toByteArray(), 6);
    }

    public byte[] toBytes() {
        if (tag < 0) {
            return toByteArray();
        }
        CodecOutput wrapped = new CodecOutput();
        wrapped.writeField(toByteArray(), tag);
        return wrapped.toByteArray();
    }
}
