/*
 * Encrypts or decrypts a packet in place while producing or checking its tag. processPacket builds
 * a counter block from the nonce and a cipher set to mode 6, and runs the tag through that cipher
 * before the payload. computeMac feeds a CbcMac engine a header block, the associated data and the
 * plaintext. Encryption takes the MAC before encrypting, and decryption checks it afterwards.
 */
package app.crypto;

public class CcmMode extends BaseAeadMode {
    public CcmMode() throws ParseException {}

    public static void processPacket(
            AeadParams ivAndData, byte[] packet, int offset, int length, boolean encipher)
            throws ParseException {
        if (ivAndData.nonce == null || ivAndData.nonce.length < 7 || ivAndData.nonce.length > 13)
            throw new ParseException(StringTable.decode(0, 14, 18));

        if (ivAndData.tag == null || ivAndData.tag.length != ivAndData.macSize)
            throw new ParseException(StringTable.decode(14, 23, 65));

        // size of the length field in bytes
        int l = 15 - ivAndData.nonce.length;
        // For l of 4 or more no limit is checked, which also keeps the shift below 32 bits; with a
        // 12-byte nonce l is 3, so length must be under 2^24.
        if (l < 4 && length >= 1 << (8 * l))
            throw new ParseException(StringTable.decode(37, 22, 91));

        // counter block: L-1 followed by the nonce
        byte[] iv = new byte[16];
        iv[0] = (byte) ((l - 1) & 0x07);
        System.arraycopy(ivAndData.nonce, 0, iv, 1, ivAndData.nonce.length);
        Mode params = new Mode();
        params.setKey(ivAndData.key);
        params.setNonce(iv);
        params.mode = 6;
        // No padding: counter 0 encrypts the MAC, so payload keystream starts at counter 1.
        params.padding = 1;

        CbcMac engine =
                new CbcMac(new CipherSpec(), ivAndData.key);
        engine.reset();
        int blockSize = params.blockBits / 8;

        if (encipher) {
            CipherInstance cipher = params.createEncryptor();
            // The MAC is taken over the plaintext, so it must be computed before the loop below
            // overwrites packet.
            byte[] tag = computeMac(ivAndData, engine, packet, offset, length);
            try {
                // Encrypting the tag first consumes the first keystream block, matching the
                // decrypt path, which also processes the tag before the payload.
                cipher.process(tag, 0, tag.length, tag, 0);
            } catch (Exception e) {
                throw new ParseException(e.toString());
            }
            System.arraycopy(tag, 0, ivAndData.tag, 0, ivAndData.macSize);
            int pos = offset;
            int end = offset + length;
            // Full blocks are processed in place while more than one block remains, leaving 1 to
            // blockSize final bytes; for length 40 and blockSize 16 it handles offsets 0 and 16
            // and leaves 8.
            while (pos < (end - blockSize)) {
                try {
                    cipher.process(packet, pos, tag.length, packet, pos);
                } catch (Exception e) {
                    throw new ParseException(e.toString());
                }
                pos += blockSize;
            }

            // The tail is copied into a zeroed full-size block for processFinal, and only its
            // first bytes are written back; a zero-length packet passes an empty array instead.
            int bytes = (end - pos);
            byte[] input;
            if (bytes > 0) {
                input = new byte[blockSize];
                System.arraycopy(packet, pos, input, 0, bytes);
            } else {
                input = new byte[0];
            }
            byte[] result;
            try {
                result = cipher.processFinal(input, 0, input.length);
            } catch (Exception e) {
                throw new ParseException(e.toString());
            }
            System.arraycopy(result, 0, packet, pos, bytes);
        } else {
            byte[] tag = new byte[blockSize];
            CipherInstance cipher = params.createDecryptor();
            try {
                // make a private copy of the tag
                System.arraycopy(ivAndData.tag, 0, tag, 0, ivAndData.macSize);

                // decrypt the tag value first in place
                cipher.process(tag, 0, blockSize, tag, 0);

                // process returns how many bytes it wrote, and processFinal then yields the rest;
                // place marks where that unwritten tail begins in packet.
                int place = cipher.process(packet, offset, length, packet, offset) + offset;
                // keep track of the bytes still needing output
                int remaining = length - place + offset;
                byte[] block = new byte[blockSize];
                System.arraycopy(packet, place, block, 0, remaining);

                byte[] pieces = cipher.processFinal(block, 0, blockSize);
                // decrypt the data
                System.arraycopy(pieces, 0, packet, place, remaining);
            } catch (Exception e) {
                throw new ParseException(e.toString());
            }

            // The MAC is recomputed over the now-decrypted payload, and packet already holds that
            // plaintext whether or not the check below passes.
            byte[] mac2 = computeMac(ivAndData, engine, packet, offset, length);
            // compare the computed mac with the decrypted tag
            boolean tagMatch = true;
            for (int i = 0; i < ivAndData.macSize; i++) {
                if (mac2[i] != tag[i]) tagMatch = false;
            }

            if (!tagMatch) throw new ParseException(StringTable.decode(59, 31, 112));
        }
    }

    public static byte[] computeMac(
            AeadParams ivAndData,
            CbcMac engine,
            byte[] packet,
            int offset,
            int length)
            throws ParseException {
        byte[] controlBlock = new byte[16];
        boolean addAead = ivAndData.associatedData != null && ivAndData.associatedData.length > 0;
        if (addAead) controlBlock[0] |= 0x40;
        // Tag size goes in bits 3 to 5: a macSize of 8 gives t = 3, setting 0x18; with associated
        // data (0x40) and a 13-byte nonce the flag byte is 0x40 | 0x18 | 0x01 = 0x59.
        int t = (ivAndData.macSize - 2) / 2;
        controlBlock[0] |= (t & 0x07) << 3;
        // flags: L-1
        controlBlock[0] |= (15 - ivAndData.nonce.length - 1) & 0x07;
        System.arraycopy(ivAndData.nonce, 0, controlBlock, 1, ivAndData.nonce.length);
        int packetLength = length;
        int place = 1;
        // encode the packet length in the block
        while (packetLength > 0) {
            // The length is written big-endian from the last byte backwards; a length of 300 sets
            // byte 15 to 0x2C and byte 14 to 0x01, and a length of 0 leaves the field zero.
            controlBlock[controlBlock.length - place] = (byte) (packetLength & 0xff);
            packetLength >>>= 8;
            place += 1;
        }
        // load it into the engine before the associated data
        engine.update(controlBlock, 0, controlBlock.length);

        if (addAead) {
            int auxBlockLength = 0;
            // the length is encoded in 2 bytes, or as 0xFFFE
            // followed by 4 bytes if it doesn't fit
            if (ivAndData.associatedData.length < 0xFF00) {
                engine.writeByte((byte) (ivAndData.associatedData.length >> 8));
                engine.writeByte((byte) ivAndData.associatedData.length);
                auxBlockLength += 2;
            } else {
                engine.writeByte((byte) 0xFF);
                engine.writeByte((byte) 0xFE);
                engine.writeByte((byte) (ivAndData.associatedData.length >> 24));
                engine.writeByte((byte) (ivAndData.associatedData.length >> 16));
                engine.writeByte((byte) (ivAndData.associatedData.length >> 8));
                engine.writeByte((byte) ivAndData.associatedData.length);
                auxBlockLength += 6;
            }
            // now process the aux block
            engine.update(ivAndData.associatedData, 0, ivAndData.associatedData.length);
            // next up is padding, as needed
            if (((auxBlockLength + ivAndData.associatedData.length) % 16) != 0) {
                // Pads the prefix and data to the next multiple of 16: 20 bytes of data plus the
                // 2-byte prefix gives 22, remainder 6, so 10 zeros follow.
                int offset2 = auxBlockLength + ivAndData.associatedData.length;
                offset2 %= 16;
                while (offset2 != 16) {
                    engine.writeByte((byte) 0x00);
                    offset2 += 1;
                }
            }
        }
        // add the packet to the mac
        engine.update(packet, offset, length);
        return engine.digest();
    }
}
