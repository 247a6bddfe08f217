package app.crypto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * The datagram socket operations UdpConnection needs, in the kind SessionHandler picks for the
 * platform's support level.
 */
public abstract class CompatLayer {

    // A null address binds the wildcard address.
    public abstract DatagramSocket createSocket(InetAddress local, int port, boolean reuse) throws IOException;

    public abstract boolean readReuseAddress(DatagramSocket socket) throws IOException;

    public abstract void connectSocket(DatagramSocket socket, InetAddress address, int port);

    public abstract void applyReceiveBuffer(DatagramSocket socket, int size) throws SocketException;

    public abstract void applySendBuffer(DatagramSocket socket, int size) throws SocketException;

    public abstract void fillPacket(DatagramPacket packet, byte[] buffer, int offset, int length);
}
