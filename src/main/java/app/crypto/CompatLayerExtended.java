/*
 * Creates datagram sockets unbound so that address reuse can be set before binding, and reads the
 * reuse setting back from the socket; connect and buffer sizes come from CompatLayerStandard.
 */
package app.crypto;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Adds address reuse, which must be set before the socket is bound.
 */
public class CompatLayerExtended extends CompatLayerStandard {

    @Override
    public DatagramSocket createSocket(InetAddress local, int port, boolean reuse) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        // If setting reuse or binding fails, the socket is closed before rethrowing so no open
        // socket is left behind.
        try {
            socket.setReuseAddress(reuse);
            socket.bind(new InetSocketAddress(local, port));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    @Override
    public boolean readReuseAddress(DatagramSocket socket) throws IOException {
        return socket.getReuseAddress();
    }
}
