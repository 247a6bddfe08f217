/*
 * Checks the DER codec classes by decoding real structures, requiring complete decoding, and
 * re-encoding to the exact input bytes. roundTrip decodes one element from a position, inner finds
 * where a SEQUENCE's first child starts, and encoded writes a codec to fresh output. Together they
 * cover algorithm identifiers, DigestInfo, RSA keys, SignerInfos, encrypted and enveloped bodies,
 * ContentInfo, wrong children, resumed decoding of cut input, and ordering of a certificate
 * bundle. Generated keys differ on each run, so only their structure is compared, and refusals are
 * checked by the code their exception carries.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import org.junit.Test;

public class DerCodecTest {
    // SET OF a version 1 SignerInfo and a version 3 one with [0] and [1] attributes.
    static final String SIGNERS = "3181ac30370201013012300d310b300906035504030c024341020105300d06096086480165030402010500300a06082a"
            + "8648ce3d04030204030a0b0c30710201038002aabb300d06096086480165030402010500a02d301806092a864886f70d"
            + "010903310b06092a864886f70d010701301106092a864886f70d010904310404020102300a06082a8648ce3d04030204"
            + "020d0ea11a301806092a864886f70d010903310b06092a864886f70d010701";
    /**
     * Begins 30 2b, so it is 45 bytes in all; RECIPIENTS, 31 2c, is 46. The outer lengths in
     * encryptedAndEnvelopedDataBodies are sums of these.
     */
    static final String ENCRYPTED_CONTENT = "302b06092a864886f70d010701301406082a864886f70d03070408000102030405060780080102030405060708";
    static final String RECIPIENTS = "312c302a0201003012300d310b300906035504030c024341020105300d06092a864886f70d010101050004021122";
    // ContentInfo of type data holding "abc".
    static final String DATA = "301206092a864886f70d010701a0050403616263";
    // EC certificates made with OpenSSL: Root signs the CA Mid, Mid signs Leaf; Other is unrelated.
    static final String ROOT = "MIIBBzCBrgIBATAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDARSb290MCAXDTI2MTIxMjA1NTUyMVoYDzIxMjYxMTE4MDU1NTIxWjAPMQ0wCwYDVQQDDARSb290MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEWuHigeFcwRIyJJ97v7RJXjXp/eSnUhMS+xTmPZ5xShtGSKoEvgQcF54GJS6xNq7gHi6/o+xmPEwxxT09AJHetjAKBggqhkjOPQQDAgNIADBFAiAzXCl1zW/ER6/RegMwSsjGfksII1ClI01rj+tuJMtVqQIhANX2MB7ZKnv2qH/6WYinJwSsGcRCw3ZCIn0RFXtLI57T";
    static final String MID = "MIIBZDCCAQmgAwIBAgIBAjAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDDARSb290MCAXDTI2MTIxMjA1NTYzMloYDzIxMjYxMTE4MDU1NjMyWjAOMQwwCgYDVQQDDANNaWQwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATQtxWTiii573E7ONZ2j+PkHNDT+KQhg4ihEnULBj7iWQk1SH84tyz4iGeCZnmmPggKVlkc36M1zI6eBgutc9kLo1UwUzAPBgNVHRMBAf8EBTADAQH/MB0GA1UdDgQWBBTEPTldaKQ6gmrEBKTfD1e2X5qQoDAhBgNVHSMEGjAYoROkETAPMQ0wCwYDVQQDDARSb290ggEBMAoGCCqGSM49BAMCA0kAMEYCIQCP5DhV3lVw068WErAi11UFpX8yXUlhprKGZSclEGVGJAIhAN1yr7ic06KB+8AGUAX0boJ38m30DMWHWfzVQP8l/mUc";
    static final String LEAF = "MIIBBjCBrQIBAzAKBggqhkjOPQQDAjAOMQwwCgYDVQQDDANNaWQwIBcNMjYxMjEyMDU1NjMyWhgPMjEyNjExMTgwNTU2MzJaMA8xDTALBgNVBAMMBExlYWYwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQVGNyJPf6DnebpdwxXjtgUkPoTs+QQi6TySMXmK2Icn7zkSuIkp+Cx3Baxfsq6gn4ahYq8Y1y7nRc5tmuUFYSrMAoGCCqGSM49BAMCA0gAMEUCIA+JIyhqeA1VQdoEtHz8XBX16jRj/ye9Kbok6l807JwzAiEAu1o8EMDPIjuRkJLIJ3uqPPm0p5aY4zvQDFgH4Kt2yu4=";
    static final String OTHER = "MIIBCTCBsAIBATAKBggqhkjOPQQDAjAQMQ4wDAYDVQQDDAVPdGhlcjAgFw0yNjEyMTIwNTU1MjFaGA8yMTI2MTExODA1NTUyMVowEDEOMAwGA1UEAwwFT3RoZXIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARO2R9qt2+YIPbr37U+QaWHPjaUvWpobKDURB0QDjL3dYnL5S9JOGw/OAjALnc0p2NLP0iw7Q+lNdKWj5s4q5JqMAoGCCqGSM49BAMCA0gAMEUCIAmgdrW9P8gvXddN6x/yyB36ry5ciDDz2cAtCRZWzg1qAiEAufvFmlQtkuV0mjSO77mlFiNd+zsRCUi+qI1zlX7LPAw=";

    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    /**
     * Encodes into a fresh CodecOutput so that bytes from earlier encodings never mix in.
     */
    static byte[] encoded(BaseCodec codec) {
        CodecOutput output = new CodecOutput();
        codec.encode(output);
        return output.toByteArray();
    }

    // Decodes the element at pos, then checks it is complete and encodes back to the same bytes.
    static <T extends BaseCodec> T roundTrip(T codec, byte[] der, int pos) {
        // decode returns the position just past the element, so the slice from pos to end is
        // exactly what the encoding must reproduce.
        int end = codec.decode(der, pos);
        assertTrue(codec.complete);
        assertArrayEquals(Arrays.copyOfRange(der, pos, end), encoded(codec));
        return codec;
    }

    // Start of the first element inside the SEQUENCE that der begins with.
    static int inner(byte[] der) {
        // A length byte with the high bit set is long form, 0x80 plus the count of length bytes
        // that follow, so 0x82 puts the first child at 2 + 2 = 4; short form puts it at 2.
        return der[1] < 0 ? 2 + (der[1] & 0x7F) : 2;
    }

    /**
     * A non-null spec is taken as a named EC curve, and getEncoded gives the key's
     * SubjectPublicKeyInfo DER.
     */
    static byte[] publicKey(String algorithm, Object spec) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
        if (spec != null) {
            generator.initialize(new ECGenParameterSpec((String) spec));
        }
        return generator.generateKeyPair().getPublic().getEncoded();
    }

    @Test
    public void algorithmIdentifierWithNullOidOrNoParameters() throws Exception {
        byte[] rsa = publicKey("RSA", null);
        // The RSA AlgorithmIdentifier carries an explicit NULL, tag 5, as its parameters.
        ChainedCodec id = roundTrip(new ChainedCodec(), rsa, inner(rsa));
        assertEquals("1.2.840.113549.1.1.1", id.headerStage.stageType);
        assertEquals(5, id.bodyStage.tag);
        byte[] ec = publicKey("EC", "secp256r1");
        // The P-256 key has a short-form outer length, so its AlgorithmIdentifier starts at 2, and
        // its parameters are a curve OID read through DetectStage.
        id = roundTrip(new ChainedCodec(), ec, 2);
        assertEquals("1.2.840.10045.3.1.7", ((DetectStage) id.bodyStage).stageType);
        // Ed25519's identifier has no parameters at all, so bodyStage is marked absent.
        byte[] ed = publicKey("Ed25519", null);
        assertFalse(roundTrip(new ChainedCodec(), ed, 2).bodyStage.present);
    }

    @Test
    public void digestInfo() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(new byte[] {'a', 'b', 'c'});
        // Builds DigestInfo by hand: 0x31 = 49 = the 15-byte SHA-256 AlgorithmIdentifier, plus a
        // 2-byte OCTET STRING header, plus 32 digest bytes.
        byte[] der = hex("3031300d060960864801650304020105000420" + HexFormat.of().formatHex(digest));
        SingleStageCoder info = roundTrip(new SingleStageCoder(), der, 0);
        assertEquals("2.16.840.1.101.3.4.2.1", info.prefixCoder.headerStage.stageType);
        assertArrayEquals(digest, info.suffixCoder.data);
    }

    @Test
    public void rsaPublicKeyIsAPairOfIntegers() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        byte[] spki = key.getEncoded();
        // The BIT STRING after the 15-byte AlgorithmIdentifier; its first content byte counts unused bits.
        BaseCodec bits = new BaseCodec();
        // inner(spki) + 15 skips the 15-byte identifier, 30 0d plus 13 content bytes, to reach the
        // BIT STRING. bits.data then starts with the unused-bit count, so the key SEQUENCE is
        // decoded from offset 1.
        bits.decode(spki, inner(spki) + 15);
        PairCoder pair = roundTrip(new PairCoder(), bits.data, 1);
        // leftCoder keeps the modulus bytes signed and big-endian, which matches BigInteger's
        // two's-complement constructor; rightCoder holds the exponent as an int.
        assertEquals(key.getModulus(), new BigInteger(pair.leftCoder.data));
        assertEquals(65537, pair.rightCoder.mode);
    }

    @Test
    public void signerInfosOfVersionOneAndThree() {
        PlainCodec set = roundTrip(new PlainCodec(), hex(SIGNERS), 0);
        ChainedCoder v1 = (ChainedCoder) set.items.get(0);
        ChainedCoder v3 = (ChainedCoder) set.items.get(1);
        // The version-1 signer lacks both optional parts that are checked, while the version-3 one
        // carries the two-byte identifier aabb and both of them.
        assertEquals(1, v1.modeCoder.mode);
        assertFalse(v1.fourthCoder.present || v1.seventhCoder.present);
        assertEquals(3, v3.modeCoder.mode);
        assertArrayEquals(hex("aabb"), v3.secondCoder.data);
        assertTrue(v3.fourthCoder.present && v3.seventhCoder.present);
        // Byte 7 is the first signer's version value, after 31 81 ac, 30 37 and 02 01; setting it
        // to 2 makes decoding throw code 446.
        byte[] v2 = hex(SIGNERS);
        v2[7] = 2;
        try {
            new PlainCodec().decode(v2, 0);
            fail();
        } catch (ParseException2 e) {
            assertEquals(446, e.code);
        }
    }

    @Test
    public void encryptedAndEnvelopedDataBodies() {
        // Here 02 01 00 is the version, giving 3 + 45 = 48 = 0x30 for the encrypted body and 3 +
        // 46 + 45 = 94 = 0x5e for the enveloped one. The enveloped recipient set holds one entry,
        // and CompositeElement must accept the same bytes.
        byte[] encrypted = hex("3030020100" + ENCRYPTED_CONTENT);
        assertEquals(0, roundTrip(new HeaderPairCoder(), encrypted, 0).lengthCoder.mode);
        byte[] enveloped = hex("305e020100" + RECIPIENTS + ENCRYPTED_CONTENT);
        assertEquals(1, roundTrip(new MultiStageCodec(), enveloped, 0).middleStage.items.size());
        roundTrip(new CompositeElement(), enveloped, 0);
    }

    // Type signedData is read in chainParserOrdersBundleFromLeafToRoot; envelopedData is refused.
    @Test
    public void contentInfoOfData() {
        // TypedBlock and SequenceNode both read the data ContentInfo, whose inner octets are
        // "abc", and SequenceNode gives a PlainCipher content. The same outer form with the other
        // type OID and an empty [0] is refused by both with code 224.
        TypedBlock typed = roundTrip(new TypedBlock(), hex(DATA), 0);
        assertArrayEquals(new byte[] {'a', 'b', 'c'}, typed.body.content.data);
        SequenceNode node = roundTrip(new SequenceNode(), hex(DATA), 0);
        assertTrue(node.elements.content instanceof PlainCipher);
        assertEquals(224, LookupStructuresTest.codeOf(() -> new TypedBlock().decode(hex("300d06092a864886f70d010703a000"), 0)));
        assertEquals(224, LookupStructuresTest.codeOf(() -> new SequenceNode().decode(hex("300d06092a864886f70d010703a000"), 0)));
    }

    @Test
    public void setOfAndSequenceOfRefuseAWrongChild() {
        // Each container gets a child of the wrong kind, a ThirdStage in the set and a
        // ChainedCoder in the sequence, and encoding throws code 222.
        PlainCodec set = new PlainCodec();
        set.items.add(new ThirdStage());
        SequenceElement sequence = new SequenceElement();
        sequence.items.add(new ChainedCoder());
        for (BaseCodec codec : new BaseCodec[] {set, sequence}) {
            try {
                encoded(codec);
                fail();
            } catch (CodecException e) {
                assertEquals(222, e.code);
            }
        }
    }

    @Test
    public void truncatedInputResumesWhereItStopped() {
        byte[] der = hex(SIGNERS);
        // For every prefix length, including 0, decoding stops incomplete and returns a resume
        // position. Decoding the full array from there ends exactly at its end and re-encodes
        // identically, so partial state survives between calls.
        for (int cut = 0; cut < der.length; cut++) {
            PlainCodec set = new PlainCodec();
            int pos = set.decode(Arrays.copyOf(der, cut), 0);
            assertFalse(set.complete);
            assertEquals(der.length, set.decode(der, pos));
            assertArrayEquals(der, encoded(set));
        }
        // The version 3 SignerInfo alone with an indefinite length, so only 00 00 marks its end.
        byte[] ber = hex("3080" + SIGNERS.substring(124) + "0000");
        // The set header 31 81 ac is 3 bytes and the first signer, 30 37, is 57, so substring(124)
        // skips those 60 bytes plus the second signer's 30 71, leaving 113 content bytes. Wrapped
        // in 30 80 … 00 00 they form an indefinite length, which re-encodes as the definite 30 71
        // form.
        for (int cut = 0; cut < ber.length; cut++) {
            ChainedCoder signer = new ChainedCoder();
            int pos = signer.decode(Arrays.copyOf(ber, cut), 0);
            assertFalse(signer.complete);
            assertEquals(ber.length, signer.decode(ber, pos));
            assertArrayEquals(hex("3071" + SIGNERS.substring(124)), encoded(signer));
        }
    }

    @Test
    public void chainParserOrdersBundleFromLeafToRoot() throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        List<Certificate> bundle = new ArrayList<>();
        // The bundle is out of order and includes the unrelated OTHER. generateCertPath with
        // getEncoded("PKCS7") wraps all four into a signedData ContentInfo, which TypedBlock must
        // decode and re-encode.
        for (String cert : new String[] {MID, OTHER, ROOT, LEAF}) {
            bundle.add(factory.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(cert))));
        }
        byte[] signedData = factory.generateCertPath(bundle).getEncoded("PKCS7");
        roundTrip(new TypedBlock(), signedData, 0);
        CertificateChainParser parser = new CertificateChainParser();
        // parseChain keeps only the three linked certificates, ordered leaf, CA, root, and leaves
        // OTHER out; each entry re-encodes to its original certificate bytes, and root.node is the
        // same object as the first entry.
        parser.parseChain(signedData);
        String[] expected = {LEAF, MID, ROOT};
        assertEquals(expected.length, parser.chain.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(Base64.getDecoder().decode(expected[i]), encoded((ElementNode) parser.chain.get(i)));
        }
        assertSame(parser.chain.get(0), parser.root.node);
        try {
            // DATA is a ContentInfo of another type, so parseChain throws code 271.
            new CertificateChainParser().parseChain(hex(DATA));
            fail();
        } catch (ParseException2 e) {
            assertEquals(271, e.code);
        }
    }
}
