package app.crypto;

/**
 * A cipher instance as CipherSuite hands it out.
 */
public interface CipherTransform {
}
