package app.crypto;

/**
 * Another buffer manager.
 */
public class MessageBufferSet extends BaseBufferSet {

    // Header buffer
    public Buffer header = new Buffer();

    // Payload buffer
    public Buffer payload = new Buffer();

    // Trailer buffer
    public Buffer trailer = new Buffer();

    // Scratch buffer
    public Buffer scratch = new Buffer();

    // Working buffer
    public Buffer window = new Buffer();

    // Digest buffer
    public Buffer digest = new Buffer();

    // Checksum buffer
    public Buffer checksum = new Buffer();

    /**
     * Clear all buffers.
     */
    public void resetAll() {
        header.clear();
        payload.clear();
        trailer.clear();
        scratch.clear();
        window.clear();
        digest.clear();
        checksum.clear();
    }

}
