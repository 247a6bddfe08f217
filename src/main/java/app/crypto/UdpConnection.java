/*
 * Runs a DatagramSocket as a session that is configured through named properties and receives
 * datagrams on a background thread. Every setter and the receive thread synchronize on the shared
 * lock. setOpen(true) opens the socket and then starts ReceiveThread, and closing stops that
 * thread through its running flag and notifyAll. The socket layout (local address and port, reuse,
 * connected mode, packet size) is rejected while open, while buffer sizes and an unconnected
 * remote target can change live. Sends reuse one packet that is built at open time.
 */
package app.crypto;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpConnection extends SessionHandler {

	/**
	 * 1 means closed and 2 means open. Every open check in this class compares against 2.
	 */
	public int state = 1;
	public DatagramSocket socket = null;

	public String remoteHost = "";
	public int remotePort = 0;

	public String localAddress = "";
	public int localPort = 0;

	public int sendBufferSize = 2048;
	public int receiveBufferSize = 2048;

	public boolean receiveAllowed = true;
	public boolean connected = false;

	public int packetSize = 2048;
	public int ttl = 1;

	public boolean reuseAddress = false;
	/**
	 * When set, one specific receive error makes the receive thread reopen the socket instead of
	 * only reporting the error.
	 */
	public boolean reconnectOnClose = false;

	public ReceiveThread receiveThread;

	/**
	 * Send template built by openSocket with the remote address and port. fillPacket puts the data
	 * in on each send, and the field is null while closed.
	 */
	public DatagramPacket packet;

	public UdpConnection(Object ref, Object lock) {

		super(lock);

		if (ref instanceof Marker) {

		}

	}

	public void setReuseAddress(boolean enabled) throws CodecException {

		synchronized (this.lock) {

			if (this.state == 2)
				throw new CodecException(113, StringTable.get(492, 64, 57));

			this.reuseAddress = enabled;

		}

	}

	public void setRemotePort(int port) throws CodecException {

		synchronized (this.lock) {

			// While open and unconnected, the new port goes onto the send packet at once. A
			// connected socket keeps its peer.
			if (this.state == 2) {

				if (this.connected)
					throw new CodecException(115, StringTable.get(712, 56, 22));

				this.packet.setPort(port);

			}

			this.remotePort = port;

		}

	}

	public void setOpen(boolean active) throws CodecException {

		synchronized (this.lock) {

			if (active) {

				if (this.state == 2)
					throw new CodecException(104, StringTable.get(247, 26, 29));

				try {

					// The socket must exist before the thread starts, because run() captures
					// this.socket under the lock.
					openSocket();

					this.receiveThread = new ReceiveThread(this.enabled);

					this.receiveThread.start();

					this.state = 2;

				} catch (IOException e) {

					// The half-opened socket is torn down before the error is rethrown, so the
					// connection stays closed.
					closeSocket();

					throw new CodecException(e);

				}

			} else if (this.state == 2)
				closeSocket();

		}

	}

	/**
	 * Callers must hold lock, because notifyAll needs the monitor. The wakeup releases a thread
	 * waiting on receiveAllowed, and closing the socket ends any blocked receive with an
	 * IOException that the thread treats as a stop.
	 */
	public final void closeSocket() {

		this.state = 1;

		if (this.receiveThread != null) {

			this.receiveThread.running = false;

			this.lock.notifyAll();

			this.receiveThread = null;

		}

		if (this.socket != null)
			this.socket.close();

		this.socket = null;

		this.packet = null;

	}

	public final void openSocket() throws IOException {

		if (this.socket != null) {

			this.socket.close();

			this.socket = null;

		}

		InetAddress localAddress = null;

		if (this.localAddress.length() != 0)
			localAddress = InetAddress.getByName(this.localAddress);

		InetAddress remoteAddress = InetAddress.getByName(this.remoteHost);

		this.socket = SessionHandler.compatLayer.createSocket(localAddress, this.localPort, this.reuseAddress);

		// Reads back the reuse setting the socket actually has, since it may differ from the one
		// requested.
		this.reuseAddress = SessionHandler.compatLayer.readReuseAddress(this.socket);

		// The 100 ms timeout makes receive return periodically with InterruptedIOException, which
		// the loop ignores. This lets the loop pick up buffer size changes between receives.
		this.socket.setSoTimeout(100);

		if (this.connected) {

			if (this.remotePort == 0)
				throw new CodecException(116, StringTable.get(273, 69, 68));

			SessionHandler.compatLayer.connectSocket(this.socket, remoteAddress, this.remotePort);

		}

		SessionHandler.compatLayer.applyReceiveBuffer(this.socket, this.receiveBufferSize);

		SessionHandler.compatLayer.applySendBuffer(this.socket, this.sendBufferSize);

		// The packet starts with zero length; send fills in the real data.
		this.packet = new DatagramPacket(EmptyBytes.bytes, 0, remoteAddress, remotePort);

	}

	/**
	 * Dispatches a property get or set by name. Gets return the value as text and sets return an
	 * empty string. Two names only ever read as 0 and reject writes after consuming the int
	 * argument, one name is accepted and ignored, and unmatched names fall through to the
	 * superclass.
	 */
	@Override
	public String handleProperty(PropertyRequest request) throws CodecException {

		if (request.matches(StringTable.get(0, 8, 7))) {

			if (!request.isGet) {

				request.getInt();

				throw new CodecException(702, StringTable.get(215, 32, 25));

			}

			return new StringBuilder().append("").append(0).toString();

		}

		if (request.matches(StringTable.get(8, 14, 90))) {

			if (!request.isGet) {

				setReuseAddress(request.getBoolean());

				return "";

			}

			return new StringBuilder().append("").append(this.reuseAddress).toString();

		}

		if (request.matches(StringTable.get(22, 13, 50))) {

			if (!request.isGet) {

				setConnected(request.getBoolean());

				return "";

			}

			return new StringBuilder().append("").append(this.connected).toString();

		}

		if (request.matches(StringTable.get(35, 13, 51))) {

			if (!request.isGet) {

				setPacketSize(request.getInt());

				return "";

			}

			return new StringBuilder().append("").append(this.packetSize).toString();

		}

		if (request.matches(StringTable.get(48, 12, 57))) {

			if (!request.isGet) {

				setSendBufferSize(request.getInt());

				return "";

			}

			return new StringBuilder().append("").append(this.sendBufferSize).toString();

		}

		if (request.matches(StringTable.get(60, 13, 9))) {

			if (!request.isGet) {

				setReceiveBufferSize(request.getInt());

				return "";

			}

			return new StringBuilder().append("").append(this.receiveBufferSize).toString();

		}

		if (request.matches(StringTable.get(73, 15, 90)))
			return "";

		if (request.matches(StringTable.get(88, 12, 39))) {

			if (!request.isGet) {

				this.socket = (DatagramSocket) (Object) request.value;

				return "";

			}

			return new StringBuilder().append("").append(this.socket).toString();

		}

		if (request.matches(StringTable.get(100, 10, 14))) {

			if (!request.isGet) {

				request.getInt();

				throw new CodecException(702, StringTable.get(181, 34, 1));

			}

			return new StringBuilder().append("").append(0).toString();

		}

		if (request.matches(StringTable.get(110, 16, 55))) {

			if (!request.isGet) {

				this.reconnectOnClose = request.getBoolean();

				return "";

			}

			// A get returns one of two fixed strings depending on reconnectOnClose.
			if (this.reconnectOnClose)
				return StringTable.get(126, 4, 121);

			return StringTable.get(130, 5, 78);

		}

		if (request.matches(StringTable.get(135, 9, 11))) {

			if (request.isGet)
				return getLocalAddress();

			setLocalAddress(request.value);

		} else if (request.matches(StringTable.get(144, 9, 63))) {

			if (request.isGet)
				return new StringBuilder().append("").append(getLocalPort()).toString();

			setLocalPort(request.getInt());

		} else if (request.matches(StringTable.get(153, 8, 60))) {

			if (request.isGet)
				return new StringBuilder().append("").append(this.ttl).toString();

			this.ttl = request.getInt();

		} else if (request.matches(StringTable.get(161, 10, 110))) {

			if (request.isGet)
				return new StringBuilder().append("").append(this.receiveAllowed).toString();

			setReceiveAllowed(request.getBoolean());

		} else {

			// The last name is write-only. Its text is decoded by TextCodec and sent as one
			// datagram, an empty or null result sends nothing, and a read of this name goes to the
			// superclass.
			if (!request.matches(StringTable.get(171, 10, 68)) || request.isGet)
				return super.handleProperty(request);

			byte[] data = TextCodec.decode(request.value);

			if (data != null && data.length != 0)
				send(data, 0, data.length);

		}

		// Setter branches that do not return fall through to here and answer with an empty string.
		return "";

	}

	public void setReceiveBufferSize(int size) throws CodecException {

		synchronized (this.lock) {

			// When open, the size is applied to the live socket first. The field changes only
			// after that succeeds, so a failure keeps the old value.
			if (this.state == 2) {

				try {

					SessionHandler.compatLayer.applyReceiveBuffer(this.socket, size);

				} catch (SocketException e) {

					throw new CodecException(e);

				}

			}

			this.receiveBufferSize = size;

		}

	}

	public void setPacketSize(int size) throws CodecException {

		synchronized (this.lock) {

			if (this.state == 2)
				throw new CodecException(112, StringTable.get(394, 56, 97));

			this.packetSize = size;

		}

	}

	public void setReceiveAllowed(boolean allowed) {

		synchronized (this.lock) {

			this.receiveAllowed = allowed;

			// Wakes the receive thread if it is waiting for delivery to be allowed.
			this.lock.notifyAll();

		}

	}

	@Override
	public void setStatus(int status) {

		// The status value is stored in ttl, so the status and ttl properties share it.
		this.ttl = status;

	}

	public String getLocalAddress() {

		synchronized (this.lock) {

			// While open, the socket's actual bound address is reported, which can differ from the
			// configured one, for example a wildcard bind.
			if (this.state == 2)
				return this.socket.getLocalAddress().getHostAddress();

			return this.localAddress;

		}

	}

	public int getLocalPort() {

		synchronized (this.lock) {

			// While open, the bound port is reported, so a configured 0 shows the port the system
			// assigned.
			if (this.state == 2)
				return this.socket.getLocalPort();

			return this.localPort;

		}

	}

	public void setConnected(boolean connected) throws CodecException {

		synchronized (this.lock) {

			if (this.state == 2)
				throw new CodecException(117, StringTable.get(342, 52, 125));

			this.connected = connected;

		}

	}

	public void setSendBufferSize(int size) throws CodecException {

		synchronized (this.lock) {

			if (this.state == 2) {

				try {

					SessionHandler.compatLayer.applySendBuffer(this.socket, size);

				} catch (SocketException e) {

					throw new CodecException(e);

				}

			}

			this.sendBufferSize = size;

		}

	}

	public void setLocalAddress(String address) throws CodecException {

		synchronized (this.lock) {

			if (this.state == 2)
				throw new CodecException(107, StringTable.get(556, 52, 111));

			if (address == null)
				address = "";

			this.localAddress = address;

		}

	}

	@Override
	public void onError(int code, String message) {

		throw null;

	}

	@Override
	public void failAndWake() {

		// The superclass failure handling runs first and then the connection is closed.
		// setOpen(false) only closes, so its declared exception is ignored.
		synchronized (this.lock) {

			super.failAndWake();

			try {

				setOpen(false);

			} catch (CodecException e) {
			}

		}

	}

	@Override
	public int getStatus() {

		return this.ttl;

	}

	public void setRemoteHost(String address) throws CodecException {

		synchronized (this.lock) {

			if (address == null)
				address = "";

			if (this.state == 2) {

				if (this.connected)
					throw new CodecException(114, StringTable.get(660, 52, 24));

				try {

					// The new host is resolved immediately. If it cannot be resolved, an exception
					// is thrown and remoteHost stays unchanged.
					this.packet.setAddress(InetAddress.getByName(address));

				} catch (UnknownHostException e) {

					throw new CodecException(e);

				}

			}

			this.remoteHost = address;

		}

	}

	public void setLocalPort(int port) throws CodecException {

		synchronized (this.lock) {

			if (this.state == 2)
				throw new CodecException(106, StringTable.get(608, 52, 15));

			this.localPort = port;

		}

	}

	public void onReceive(byte[] buffer, String host, int port) {

		throw null;

	}

	public void send(byte[] buffer, int pos, int length) throws CodecException {

		// A null buffer or zero length returns quietly, even when the connection is closed.
		if (buffer == null || length == 0)
			return;

		synchronized (this.lock) {

			if (this.state != 2)
				throw new CodecException(109, StringTable.get(450, 42, 88));

			try {

				SessionHandler.compatLayer.fillPacket(this.packet, buffer, pos, length);

				this.socket.send(this.packet);

				// tick() runs only after the socket has accepted the datagram.
				tick();

			} catch (IOException e) {

				throw new CodecException(e);

			}

		}

	}

	public class ReceiveThread extends Thread {

		public boolean running = true;

		public ReceiveThread(boolean enabled) {

			setDaemon(enabled);

		}

		@Override
		public void run() {

			DatagramSocket socket;

			int packetSize;

			DatagramPacket packet;

			// Socket and initial buffer are taken under the lock. A thread stopped before it
			// begins running exits at once.
			synchronized (lock) {

				if (!running)
					return;

				packetSize = sendBufferSize;

				packet = new DatagramPacket(new byte[sendBufferSize], sendBufferSize);

				socket = UdpConnection.this.socket;

			}

			boolean reopen = false;

			while (true) {

				try {

					synchronized (lock) {

						// Follows changes to sendBufferSize. A smaller size shortens the usable
						// length of the current array, and a larger one allocates a new array:
						// going from 2048 to 4096 gives a fresh 4096-byte buffer.
						if (sendBufferSize < packetSize)
							packet.setLength(sendBufferSize);
						else if (sendBufferSize > packetSize) {

							packet.setData(new byte[sendBufferSize]);

							packetSize = sendBufferSize;

						}

					}

					// Blocks for at most 100 ms outside the lock, so setters and send are not held
					// up meanwhile.
					socket.receive(packet);

					int packetLength = packet.getLength();

					// The data is copied because the packet's array is reused by the next receive.
					byte[] buffer = new byte[packetLength];

					System.arraycopy(packet.getData(), 0, buffer, 0, packetLength);

					tick();

					// receive shrinks the length to the datagram's size, so it is restored to full
					// capacity here.
					packet.setLength(packetSize);

					synchronized (lock) {

						// While delivery is disallowed, the datagram is held and the check repeats
						// every 100 ms. If the connection closes during the wait, the held
						// datagram is still delivered before the thread exits.
						while (running && !receiveAllowed)
							try {

								lock.wait(100);

							} catch (InterruptedException e) {
							}

						onReceive(buffer, packet.getAddress().getHostAddress(), packet.getPort());

						if (!running)
							return;

					}

				} catch (InterruptedIOException e) {
				} catch (IOException e) {

					// After a close (running is false), I/O errors end the thread quietly. While
					// running, they are reported and may lead to a reopen.
					synchronized (lock) {

						if (running) {

							CodecException error = new CodecException(e);

							onError(error.code, error.getMessage());

							// A reopen happens only when reconnectOnClose is set and the wrapped
							// error has code 700 plus one particular message.
							reopen = reconnectOnClose && error.code == 700
									&& error.getMessage().equalsIgnoreCase(StringTable.get(768, 27, 62));

							if (reopen)
								try {

									openSocket();

									// The thread moves to the new socket. If reopening fails,
									// failAndWake closes the connection and clears running, so the
									// next receive error ends the loop.
									socket = UdpConnection.this.socket;

								} catch (IOException ee) {

									failAndWake();

								}

						} else
							return;

					}

				}

			}

		}

	}

}
