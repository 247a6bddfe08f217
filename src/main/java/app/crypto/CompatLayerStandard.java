/*
 * Passes connect and the receive and send buffer sizes to the socket, where CompatLayerBasic
 * leaves them alone; socket creation and packet filling are inherited.
 */
package app.crypto;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Adds connect and the socket buffer sizes.
 */
public class CompatLayerStandard extends CompatLayerBasic {

    @Override
    public void connectSocket(DatagramSocket socket, InetAddress address, int port) {
        // Once connected, the socket exchanges datagrams with this address and port only.
        socket.connect(address, port);
    }

    @Override
    public void applyReceiveBuffer(DatagramSocket socket, int size) throws SocketException {
        socket.setReceiveBufferSize(size);
    }

    @Override
    public void applySendBuffer(DatagramSocket socket, int size) throws SocketException {
        socket.setSendBufferSize(size);
    }
}
