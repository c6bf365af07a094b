package app.ui;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the DATAPROXY service: relays the node's datagrams over a TCP session to the data
 * proxy servers named in the address store (serverAddresses.dataproxy), for nodes whose UDP is
 * blocked. The session opens on first use with a request that opens handle 0; its stream of
 * AddressedBytes replies brings the datagrams relayed to this node. Subclasses supply the
 * Settings, which are told of every request and say when the link has gone idle; an idle or
 * failed session is replaced on the next send.
 */
public abstract class DataProxyServer {

	private static final Logger log = LoggerFactory.getLogger(DataProxyServer.class);

	private final ServerAddressStore addresses;

	private Session session;

	private Relay relay;

	protected DataProxyServer(ServerAddressStore addresses) {
		this.addresses = addresses;
	}

	protected abstract Settings getSettings();

	/**
	 * True while data proxy addresses are known, so a session can be (or is) open.
	 */
	public boolean isReady() {
		return addresses.getAddresses(ServiceType.DATAPROXY).length > 0;
	}

	/**
	 * Relays data to the given endpoint through the data proxy. Replies and failures of the link
	 * go to receiver.
	 */
	public void send(DataProxyReceiver receiver, SocketEndpoint to, byte[] data) {
		Endpoint target;
		try {
			target = new Endpoint(to.getInetAddress().getAddress(), to.getPort());
		} catch (UnknownHostException e) {
			receiver.onIoError(e);
			return;
		}
		Settings settings = getSettings();
		Handle handle = settings.getHandles()[0];
		DataProxyMessage message = new DataProxyMessage(handle.getId(), target, data);
		Session link = open(settings, handle, receiver);
		settings.refresh(message, handle.getId());
		link.send(message, null);
	}

	/**
	 * The open session, or a new one when there is none, it failed or the settings report it idle.
	 */
	private synchronized Session open(Settings settings, Handle handle, DataProxyReceiver receiver) {
		if (session != null && session.isRunning() && !settings.isEmpty()) {
			return session;
		}
		if (session != null) {
			log.debug("replacing data proxy session {}", session);
			session.shutdown();
		}
		session = new Session(new Locator(addresses), "DATAPROXY");
		relay = new Relay(settings, handle, receiver);
		session.send(new DataProxyMessage(handle.getId(), null, null), relay);
		return session;
	}

	/**
	 * Passes the replies of the open handle on to the receiver.
	 */
	static class Relay implements StreamingResponseHandler, DataProxyForwarder {
		private final Settings settings;
		private final Handle handle;
		private final DataProxyReceiver receiver;

		Relay(Settings settings, Handle handle, DataProxyReceiver receiver) {
			this.settings = settings;
			this.handle = handle;
			this.receiver = receiver;
		}

		public void forward(SocketEndpoint source, byte[] data) {
			settings.refresh(null, handle.getId());
			receiver.onData(source, data);
		}

		public void onHeader(PacketHeader header, PartitionKey key, boolean closed) {
		}

		public void setEnded(boolean ended) {
		}

		public void onError(ChainedIOException e) {
			receiver.onIoError(e);
		}

		public void onRemoteError(SerializableException remoteError) {
			receiver.onError(new RemoteError(remoteError));
		}
	}

	/**
	 * The data proxy servers of the address store, each with the allowed ports.
	 */
	static class Locator extends AllowedPortServer {
		private final ServerAddressStore addresses;

		Locator(ServerAddressStore addresses) {
			super(null, "DataProxy");
			this.addresses = addresses;
		}

		@Override
		protected HostAddress[] getPorts() throws QuickRetryException {
			HostAddress[] list = addresses.getAddresses(ServiceType.DATAPROXY);
			if (list.length == 0) {
				throw new QuickRetryException("no data proxy addresses known");
			}
			return list;
		}
	}
}
