package app.crypto;

/**
 * PBKDF2 parameters (a SEQUENCE of salt, iteration count and optional key length and PRF), kept as
 * their DER content.
 */
public class Pbkdf2Params extends BaseCodec {

    public Pbkdf2Params() {
        tag = 0x30;
    }
}
