package app.crypto;

/**
 * PBKDF2 parameters (a SEQUENCE of salt, iteration count and optional key length and PRF), kept as
 * their DER content.
 */
public class ParserB extends BaseCodec {

    public ParserB() {
        tag = 0x30;
    }
}
