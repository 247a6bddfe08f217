package app.crypto;

/**
 * Stream decoder for parsing block-stream headers.
 */
public class StreamDecoder extends BaseStreamDecoder {

    // Bit flags indicating which data sections are present
    public int flags = 0;

    // Current decoder state
    public int state = 100;

    /**
     * Create a new block header decoder.
     * Sets initial count to 3 and state to 100.
     */
    public StreamDecoder() {
        new Buffer();
        this.count = 3;
        this.state = 100;
    }

    /**
     * Process decoded header block data.
     * State machine for determining which sections follow.
     *
     * @param buffer Buffer containing header data
     * @param offset Starting offset in buffer
     * @param length Length of data in buffer
     */
    @Override
    public void decodeBlock(byte[] buffer, int offset, int length) {
        switch(this.state) {
            case 100:
                // First byte transition
                this.state = 110;
                this.count = 1;
                break;

            case 110:
                // Store first byte as flags
                this.flags = buffer[offset];
                this.state = 120;
                this.count = 6;
                break;

            case 120:
                // Check which sections are present based on flags
                if ((this.flags & 0x04) != 0) {
                    this.state = 130;
                    this.count = 2;
                } else if ((this.flags & 0x08) != 0) {
                    this.state = 140;
                    this.count = 1;
                } else if ((this.flags & 0x10) != 0) {
                    this.state = 150;
                    this.count = 1;
                } else if ((this.flags & 0x02) != 0) {
                    this.state = 160;
                    this.count = 2;
                } else {
                    this.count = 0;
                }
                break;

            case 130:
                // 16-bit little-endian section length
                int sectionLength = (buffer[offset] & 0xFF) +
                           ((buffer[offset + 1] & 0xFF) << 8);
                if (sectionLength > 0) {
                    this.state = 131;
                    this.count = sectionLength;
                } else {
                    if ((this.flags & 0x08) != 0) {
                        this.state = 140;
                        this.count = 1;
                    } else if ((this.flags & 0x10) != 0) {
                        this.state = 150;
                        this.count = 1;
                    } else if ((this.flags & 0x02) != 0) {
                        this.state = 160;
                        this.count = 2;
                    } else {
                        this.count = 0;
                    }
                }
                break;

            case 131:
                // Section data received
                this.count = 0;
                if ((this.flags & 0x08) != 0) {
                    this.state = 140;
                    this.count = 1;
                } else if ((this.flags & 0x10) != 0) {
                    this.state = 150;
                    this.count = 1;
                } else if ((this.flags & 0x02) != 0) {
                    this.state = 160;
                    this.count = 2;
                } else {
                    this.count = 0;
                }
                break;

            case 140:
                // Zero-terminated section
                if (buffer[offset] == 0) {
                    if ((this.flags & 0x10) != 0) {
                        this.state = 150;
                        this.count = 1;
                    } else if ((this.flags & 0x02) != 0) {
                        this.state = 160;
                        this.count = 2;
                    } else {
                        this.count = 0;
                    }
                }
                break;

            case 150:
                // Zero-terminated section
                if (buffer[offset] == 0) {
                    if ((this.flags & 0x02) != 0) {
                        this.state = 160;
                        this.count = 2;
                    } else {
                        this.count = 0;
                    }
                }
                break;

            case 160:
                // Last section
                this.count = 0;
                break;
        }
    }
}
