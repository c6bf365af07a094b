/*
 * Connects message traffic to a raw data proxy. Outgoing messages are serialized and sent as bytes
 * to a socket endpoint. Incoming bytes are wrapped with their source address and passed to the
 * dispatcher. The proxy and its idle tracker are created on first use and shared by every later
 * send.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionHandler implements PacketSink {

    private static final Logger log = LoggerFactory.getLogger(ConnectionHandler.class);
	
	private DataProxyServer writer;
	private final PacketSink network;
	private int errorCount;
	private final MessageDispatcher dispatcher;
	private final BufferSerializer buffer;
	private final ServerAddressStore deviceInfo;
	IdleTimeoutHandler idle;


	public ConnectionHandler(MessageDispatcher dispatcher, PacketSink network, ServerAddressStore deviceInfo) {
		this.dispatcher = dispatcher;
		this.network = network;
		this.deviceInfo = deviceInfo;
		buffer = new BufferSerializer();	
	}

	/**
	 * Synchronized so that concurrent first calls create exactly one idle tracker and one proxy;
	 * isReady also triggers this creation.
	 */
	private synchronized DataProxyServer getHandler() {
		if(writer == null) {
			idle = new IdleTimeoutHandler(this);
			writer = new SettingsSource(this, deviceInfo);
		}

		return writer;
	}
	

	public void sendRaw(SocketEndpoint m, byte[] bs) {
		// The target getHandler() is evaluated before the argument idle is read, so idle is
		// already set here.
		getHandler().send(idle, m, bs);
	}

	public void receiveRaw(SocketEndpoint m, byte[] bs) {		
		try {
			dispatcher.write(this, new AddressEntry(new Endpoint(m.getInetAddress().getAddress(), m.getPort()), (byte)0), ByteBuffer.wrap(bs));
		} catch (Throwable e) {
			String msg = "Content: " + Codec2.toHexString(bs) + ", (len: " + bs.length + ", source: "+ m + ")";
			// The first failure and every hundredth one after it are logged as errors, the rest as
			// warnings: counts 0 and 100 log errors, counts 1 to 99 log warnings.
			if((errorCount++)%100 == 0) {
				log.error(msg, e);			
			} else {
				log.warn(msg, e);
			}
		}
	}

	public void deliver(Address sender, Message packet) {
		sendRaw(toSocketEndpoint(sender.toEntry().getAddress()), packet.toByteArray(buffer));
	}

	/** The proxy side names peers by SocketEndpoint; the IP bytes and port are carried over. */
	private static SocketEndpoint toSocketEndpoint(Endpoint to) {
		return new SocketEndpoint(new HostAddress(ByteBuffer.wrap(to.getIpBytes())), to.getPort());
	}

	/**
	 * Delegates to the two-argument form; the flag is not consulted here.
	 */
	public void deliver(Address sender, Message packet, boolean dropIfOver) {
		deliver(sender, packet);
	}

	public void enqueue(Envelope4 l) {
		network.enqueue(new FrameForwarder(this, l));
	}

	public boolean isReady() {
		return getHandler().isReady();
	}

}
