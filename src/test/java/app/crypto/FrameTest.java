/*
 * Round-trips HTTP/2 frames byte for byte: a padded DATA frame through EncodedPacket and a GOAWAY
 * frame through SerializedParams. Each is encoded, compared with an exact wire layout and decoded
 * back, and one padding length must be refused. A last case walks the tree from CodeTrie bit by
 * bit to decode a Huffman-coded header value.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class FrameTest {

    /**
     * Casts each int to a byte so tests can mix values such as 0xff with characters in one list.
     */
    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void paddedDataFrameHasTheRfc9113LayoutAndDecodesBack() {
        EncodedPacket frame = new EncodedPacket();
        frame.payload = "hello".getBytes(StandardCharsets.US_ASCII);
        frame.paddingLength = 5;
        frame.streamId = 3;
        frame.flags = 1; // END_STREAM
        byte[] wire = frame.encode();
        // 9-byte header: length 11 (pad-length byte, five payload bytes, five pad bytes), type 0,
        // flags 9 as END_STREAM plus PADDED, stream 3; then pad length 5, the payload and five
        // zeros.
        assertArrayEquals(bytes(0, 0, 11, 0, 9, 0, 0, 0, 3, 5, 'h', 'e', 'l', 'l', 'o', 0, 0, 0, 0, 0), wire);

        EncodedPacket back = new EncodedPacket();
        back.decode(wire);
        assertArrayEquals(frame.payload, back.payload);
        assertEquals(5, back.paddingLength);
        assertEquals(3, back.streamId);
        assertTrue(back.hasHeaderFlag());

        // Pad length 3 in a 3-byte payload: PROTOCOL_ERROR.
        try {
            // Flags 8 marks the frame padded, but one pad-length byte plus 3 pad bytes need 4
            // bytes while the length field gives only 3.
            new EncodedPacket().decode(bytes(0, 0, 3, 0, 8, 0, 0, 0, 1, 3, 'a', 'b'));
            fail();
        } catch (ParseException2 e) {
            assertEquals(1, e.code);
        }
    }

    @Test
    public void goAwayFrameRoundTripsWithAndWithoutDebugData() {
        SerializedParams goAway = new SerializedParams();
        goAway.tagId = 5;
        goAway.flags = 2;
        goAway.extraData = "bye".getBytes(StandardCharsets.US_ASCII);
        byte[] wire = goAway.toBytes();
        // Length 11 is two 32-bit words plus 3 debug bytes; type 7, flags 0, stream 0, then tagId
        // 5 and flags 2 appear as those two words.
        assertArrayEquals(bytes(0, 0, 11, 7, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 2, 'b', 'y', 'e'), wire);
        SerializedParams back = new SerializedParams();
        back.fromBytes(wire);
        assertEquals(5, back.tagId);
        assertEquals(2, back.flags);
        assertArrayEquals(goAway.extraData, back.extraData);

        goAway.extraData = null;
        wire = goAway.toBytes();
        // Without debug data the frame is the 9-byte header plus 8 bytes, and decoding leaves
        // extraData null rather than an empty array.
        assertEquals(17, wire.length);
        back = new SerializedParams();
        back.fromBytes(wire);
        assertEquals(5, back.tagId);
        assertEquals(2, back.flags);
        assertNull(back.extraData);
    }

    // RFC 7541 C.4.1: the Huffman-coded ":authority" value.
    @Test
    public void trieDecodesTheRfc7541Example() {
        TreeNode root = new CodeTrie().root;
        TreeNode node = root;
        StringBuilder text = new StringBuilder();
        for (byte b : bytes(0xf1, 0xe3, 0xc2, 0xe5, 0xf2, 0x3a, 0x6b, 0xa0, 0xab, 0x90, 0xf4, 0xff)) {
            // Bits are read from the most significant down: 1 goes right, 0 left, and a node with
            // no children is a leaf whose symbol is emitted before restarting at the root. The
            // walk simply stops where the bytes end, so trailing bits that complete no code add
            // nothing.
            for (int i = 7; i >= 0; i--) {
                node = (b >> i & 1) == 1 ? node.right : node.left;
                if (node.left == null && node.right == null) {
                    text.append(node.symbol);
                    node = root;
                }
            }
        }
        assertEquals("www.example.com", text.toString());
    }
}
