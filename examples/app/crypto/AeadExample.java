package app.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Seals its argument (UTF-8) with CCM and with the content cipher's AES-CBC with HMAC and AES-GCM
 * paths under random keys, prints the ciphertext and tag, and opens each again.
 */
public class AeadExample {
    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    public static void main(String[] args) throws Exception {
        byte[] text = (args.length > 0 ? args[0] : "").getBytes(StandardCharsets.UTF_8);
        AeadParams ccm = new AeadParams();
        ccm.key = RandomBytes.generate(16);
        ccm.nonce = RandomBytes.generate(13);
        ccm.macSize = 8;
        ccm.tag = new byte[8];
        byte[] packet = text.clone();
        CcmMode.processPacket(ccm, packet, 0, packet.length, true);
        System.out.println("CCM " + hex(packet) + " tag " + hex(ccm.tag));
        CcmMode.processPacket(ccm, packet, 0, packet.length, false);
        System.out.println("CCM opens to " + new String(packet, StandardCharsets.UTF_8));

        for (int keyLength : new int[] {32, 16}) {
            CipherParameters p = new CipherParameters();
            p.spec.siv = keyLength == 32;
            p.spec.aead = keyLength == 16;
            p.spec.noNonce = true;
            p.spec.keyLength = keyLength;
            byte[] key = RandomBytes.generate(keyLength);
            new AeadCipher().open(key, text, p);
            String name = p.spec.siv ? "AES-CBC-HMAC" : "AES-GCM";
            System.out.println(name + " " + hex(p.ciphertext.toByteArray()) + " tag " + hex(p.mac.toByteArray()));
            System.out.println(name + " opens to " + new String(new AeadCipher().seal(key, p), StandardCharsets.UTF_8));
        }
    }
}
