package app.crypto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * The lowest level: a plain bound socket; no address reuse, connect or buffer sizes, so those
 * calls leave the socket as it is.
 */
public class CompatLayerBasic extends CompatLayer {

    @Override
    public DatagramSocket createSocket(InetAddress local, int port, boolean reuse) throws IOException {
        return new DatagramSocket(port, local);
    }

    @Override
    public boolean readReuseAddress(DatagramSocket socket) throws IOException {
        return false;
    }

    @Override
    public void connectSocket(DatagramSocket socket, InetAddress address, int port) {
    }

    @Override
    public void applyReceiveBuffer(DatagramSocket socket, int size) throws SocketException {
    }

    @Override
    public void applySendBuffer(DatagramSocket socket, int size) throws SocketException {
    }

    @Override
    public void fillPacket(DatagramPacket packet, byte[] buffer, int offset, int length) {
        packet.setData(buffer, offset, length);
    }
}
