package app.crypto;

import java.util.Arrays;

/**
 * One BER/DER element: tag, length and content. decode reads it at a position and may stop when
 * the input runs out: complete then stays false, and the position returned is where a later call,
 * given the same input grown, resumes. A plain BaseCodec keeps its content as raw bytes (ANY).
 */
public class BaseCodec {
    public int tag = -1;
    public boolean complete;
    // Whether an OPTIONAL element is there; optional marks the element as OPTIONAL.
    public boolean present = true;
    public boolean optional;
    // Indefinite length: the content ends with the two bytes 00 00.
    public boolean strict;
    // Absolute position of the content, and its length when the length is definite.
    public int offset;
    public int size;
    public byte[] data;
    public boolean headerRead;

    /**
     * Writes the content kept in data under tag.
     */
    public void encode(CodecOutput output) {
        output.writeField(data, tag);
    }

    /**
     * Reads the tag and length at pos, then the content; a complete element is not read again.
     * A content read only in part resumes at the position returned.
     */
    public int decode(byte[] buf, int pos) {
        if (complete) {
            return pos;
        }
        if (!headerRead) {
            int length = decodeAt(buf, pos + 1);
            if (length == -2) {
                return pos;
            }
            tag = buf[pos] & 0xFF;
            strict = length == -1;
            size = strict ? 0 : length;
            int first = buf[pos + 1] & 0xFF;
            offset = pos + 2 + (first > 0x80 ? first & 0x7F : 0);
            headerRead = true;
            int end = decodeContent(buf, offset);
            if (!complete && end == offset) {
                // Nothing of the content could be read: a later call starts again at the tag.
                headerRead = false;
                return pos;
            }
            return end;
        }
        return decodeContent(buf, pos);
    }

    /**
     * Content hook: keeps the content as raw bytes. Subclasses read their parts here.
     */
    public int decodeContent(byte[] buf, int pos) {
        int end = offset + size;
        if (strict) {
            // Walks the nested elements up to the end-of-contents bytes.
            end = offset;
            while (true) {
                if (end + 1 >= buf.length) {
                    return offset;
                }
                if (buf[end] == 0 && buf[end + 1] == 0) {
                    break;
                }
                BaseCodec part = new BaseCodec();
                end = part.decode(buf, end);
                if (!part.complete) {
                    return offset;
                }
            }
        } else if (end > buf.length) {
            return offset;
        }
        data = Arrays.copyOfRange(buf, offset, end);
        return decodeTail(buf, end);
    }

    /**
     * Ends the element: goes to the end of a definite content, or past the 00 00 of an indefinite
     * one.
     */
    public int decodeTail(byte[] buf, int pos) {
        if (strict) {
            if (pos + 2 > buf.length) {
                return pos;
            }
            pos += 2;
        } else {
            if (offset + size > buf.length) {
                return pos;
            }
            pos = offset + size;
        }
        complete = true;
        return pos;
    }

    /**
     * Reads the length octets at pos: the length, -1 for the indefinite form, -2 when the input
     * ends first.
     */
    public int decodeAt(byte[] buf, int pos) {
        if (pos >= buf.length) {
            return -2;
        }
        int first = buf[pos] & 0xFF;
        if (first < 0x80) {
            return first;
        }
        if (first == 0x80) {
            return -1;
        }
        int count = first & 0x7F;
        if (pos + count >= buf.length) {
            return -2;
        }
        int length = 0;
        for (int i = 1; i <= count; i++) {
            length = (length << 8) | (buf[pos + i] & 0xFF);
        }
        return length;
    }

    /**
     * Called once the element has been read as another element's part; nothing to do here.
     */
    public void begin() {
    }
}
