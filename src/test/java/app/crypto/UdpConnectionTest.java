package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UdpConnectionTest {
    static {
        // SessionHandler's initialiser reads this hidden-named property with no default; set it under the token's name.
        System.setProperty(StringTable.session(57, 12, 89), "x");
    }

    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    /**
     * Filled by the receive thread and drained by the test thread, so a thread-safe queue is
     * needed.
     */
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    final BlockingQueue<String> errors = new LinkedBlockingQueue<>();
    DatagramSocket peer;
    UdpConnection conn;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; the 2-second timeout keeps a missing datagram from hanging
        // the test.
        peer = new DatagramSocket(0, LOOPBACK);
        peer.setSoTimeout(2000);
        // Both constructor arguments are null here; the two hooks are the only overrides.
        conn = new UdpConnection(null, null) {
            @Override
            public void onReceive(byte[] buffer, String host, int port) {
                // Records text@host:port so one string checks both payload and sender.
                received.add(new String(buffer, StandardCharsets.US_ASCII) + "@" + host + ":" + port);
            }

            @Override
            public void onError(int code, String message) {
                errors.add(code + " " + message);
            }
        };
        conn.setLocalAddress("127.0.0.1");
        conn.setRemoteHost("127.0.0.1");
        // Settings are made before opening, since the settings test shows several are refused once
        // open.
        conn.setRemotePort(peer.getLocalPort());
    }

    @After
    public void tearDown() {
        // Closing here ends the receive thread so it does not outlive the test.
        conn.setOpen(false);
        peer.close();
    }

    static int codeOf(Runnable r) {
        try {
            r.run();
        } catch (CodecException e) {
            return e.code;
        } catch (ParseException2 e) {
            return e.code;
        }
        // This return only satisfies the compiler, which does not know that fail always throws.
        fail("no exception");
        return 0;
    }

    void peerSends(String text) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        // Sends from the peer socket to the connection's own local port, so the hook sees the
        // peer's port as sender.
        peer.send(new DatagramPacket(b, b.length, LOOPBACK, conn.getLocalPort()));
    }

    @Test
    public void sendsToPeerAndHandsReplyToReceiveHook() throws Exception {
        conn.setOpen(true);
        conn.send("hello".getBytes(StandardCharsets.US_ASCII), 0, 5);
        DatagramPacket p = new DatagramPacket(new byte[64], 64);
        peer.receive(p);
        assertEquals("hello", new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII));
        // The datagram comes from the port the connection listens on, so one socket both sends and
        // receives.
        assertEquals(conn.getLocalPort(), p.getPort());
        peerSends("hi");
        assertEquals("hi@127.0.0.1:" + peer.getLocalPort(), received.poll(2, TimeUnit.SECONDS));
        // A bigger buffer set while the receiver waits in receive is taken on the next datagram.
        Thread.sleep(200);
        // Changing the send buffer size while open is accepted.
        conn.setSendBufferSize(4096);
        peerSends("after");
        assertEquals("after@127.0.0.1:" + peer.getLocalPort(), received.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void unreachablePeerIsReportedAndReceivingGoesOn() throws Exception {
        // Closing the peer leaves its port with no listener; on a connected socket the resulting
        // unreachable report surfaces as PortUnreachableException.
        peer.close();
        conn.reconnectOnClose = true;
        conn.setConnected(true);
        conn.setOpen(true);
        conn.send("x".getBytes(StandardCharsets.US_ASCII), 0, 1);
        // The error hook gets code 700 and the exception's class name.
        assertEquals("700 java.net.PortUnreachableException", errors.poll(2, TimeUnit.SECONDS));
        Thread.sleep(300);
        // The receive thread outlives the reported error.
        assertTrue(conn.receiveThread.isAlive());
    }

    @Test
    public void settingsRefusedWhileOpenAndSendRefusedWhileClosed() {
        // Sending while closed throws 109, yet a null buffer passes without a throw.
        assertEquals(109, codeOf(() -> conn.send(new byte[1], 0, 1)));
        conn.send(null, 0, 1);
        // Once open, each setter below throws its own code.
        conn.setOpen(true);
        assertEquals(104, codeOf(() -> conn.setOpen(true)));
        assertEquals(106, codeOf(() -> conn.setLocalPort(1)));
        assertEquals(107, codeOf(() -> conn.setLocalAddress("")));
        assertEquals(112, codeOf(() -> conn.setPacketSize(1)));
        assertEquals(113, codeOf(() -> conn.setReuseAddress(true)));
        assertEquals(117, codeOf(() -> conn.setConnected(true)));
    }

    @Test
    public void heldDeliveryArrivesOnceAllowed() throws Exception {
        conn.setOpen(true);
        // While receiving is not allowed the datagram is held, not dropped, and it arrives once
        // receiving is allowed again.
        conn.setReceiveAllowed(false);
        peerSends("held");
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        conn.setReceiveAllowed(true);
        assertEquals("held@127.0.0.1:" + peer.getLocalPort(), received.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void closingEndsReceiveThread() throws Exception {
        conn.setOpen(true);
        Thread receiver = conn.receiveThread;
        conn.setOpen(false);
        // join waits up to 2 seconds; afterwards socket is null and state reads 1.
        receiver.join(2000);
        assertFalse(receiver.isAlive());
        assertNull(conn.socket);
        assertEquals(1, conn.state);
    }

    @Test
    public void unknownPropertyFallsThroughToSessionHandler() {
        String status = StringTable.session(373, 8, 76);
        // A name UdpConnection does not handle is passed on: a value sets it and returns an empty
        // string, a null value reads it back, and the value also lands in ttl.
        assertEquals("", conn.handleProperty(new PropertyRequest(status, "5")));
        assertEquals("5", conn.handleProperty(new PropertyRequest(status, null)));
        assertEquals(5, conn.ttl);
        // A name neither level knows throws 101.
        assertEquals(101, codeOf(() -> conn.handleProperty(new PropertyRequest("nothing", null))));
    }

    @Test
    public void deadlineWaitRefusesOncePassed() {
        SessionHandler h = new SessionHandler(null);
        h.setFlushInterval(1);
        h.acquireLock();
        h.waitRemaining();
        // Moving startTime back by 5000 puts the deadline in the past, so both waits throw 201,
        // the negative argument included.
        h.startTime -= 5000;
        assertEquals(201, codeOf(h::waitRemaining));
        assertEquals(201, codeOf(() -> h.waitFor(-1)));
    }

    @Test
    public void eventLogEscapesNonPrintableBytesAsOctal() {
        SessionHandler h = new SessionHandler(null);
        h.handleProperty(new PropertyRequest(StringTable.session(293, 14, 2), "on"));
        // Offset 1 and length 6 skip the leading '-'; the newline is kept, 7, 0xFF and 0x80 become
        // octal \007, \377 and \200, and '$' gets a backslash.
        h.writeEvent(0, new byte[] {'-', 'a', '\n', 7, (byte) 0xFF, (byte) 0x80, '$'}, 1, 6);
        assertEquals(StringTable.session(482, 17, 119) + "a\n\\007\\377\\200\\$" + StringTable.session(499, 3, 21),
                h.handleProperty(new PropertyRequest(StringTable.session(293, 14, 2), null)));
    }

    @Test
    public void failuresSurfaceWithTheirCodes() throws Exception {
        conn.setOpen(true);
        // failAndWake drops the socket, and a later waitFor throws 301.
        conn.failAndWake();
        assertNull(conn.socket);
        assertEquals(301, codeOf(() -> conn.waitFor(0)));
        File f = File.createTempFile("session", ".log");
        f.deleteOnExit();
        conn.outputStream = new FileOutputStream(f);
        conn.writeRaw(new byte[] {'x'});
        conn.outputStream.close();
        // After the stream is closed writeRaw throws 304, and the file holds only the first byte.
        assertEquals(304, codeOf(() -> conn.writeRaw(new byte[] {'y'})));
        assertArrayEquals(new byte[] {'x'}, java.nio.file.Files.readAllBytes(f.toPath()));
    }
}
