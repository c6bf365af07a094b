package app.ui;

import java.nio.ByteBuffer;

/**
 * Describes a server the client connects to: its name, the endpoints to try, an optional proxy,
 * and the RSA public key and key version for the session handshake. The port lists and the key
 * come from system properties, so a run can be pointed at a server on this machine:
 * <ul>
 * <li>lanladex.server.proxy.ports: comma-separated ports (default 38088)</li>
 * <li>lanladex.server.proxy.testports: ports used in test mode (default 38088)</li>
 * <li>lanladex.server.proxy: host of this plain descriptor (default 127.0.0.1)</li>
 * <li>lanladex.server.publickey: server key in hex, in the format of PrimaryPublicKeyHolder
 * (default: that key)</li>
 * <li>lanladex.server.keyversion: key version sent in the handshake (default none)</li>
 * </ul>
 * Subclasses name the real hosts. Endpoints and proxy settings are kept until a connection
 * fails.
 */
public class PortConstants {
	public static final int[] PROXY_PORTS = readPorts("lanladex.server.proxy.ports", 38088);
	public static final int[] TEST_PROXY_PORTS = readPorts("lanladex.server.proxy.testports", 38088);

	protected final int[] defaultPorts = PROXY_PORTS;
	protected final int[] testPorts = TEST_PROXY_PORTS;

	private SocketEndpoint[] endpoints;
	private ProxySettings proxySettings;
	private boolean proxyChecked;

	public PortConstants() {
	}

	private static int[] readPorts(String property, int defaultPort) {
		String value = System.getProperty(property);
		if (value == null || value.trim().isEmpty()) {
			return new int[] { defaultPort };
		}
		String[] parts = value.trim().split("[ ,;]+");
		int[] ports = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			ports[i] = Integer.parseInt(parts[i]);
		}
		return ports;
	}

	public String getName() {
		return "Server";
	}

	/**
	 * The endpoints to try, in order: the configured host with each port.
	 */
	public SocketEndpoint[] getAllowedListeners() {
		HostAddress host = new HostAddress(System.getProperty("lanladex.server.proxy", "127.0.0.1"));
		int[] ports = Flags.isTestMode() ? testPorts : defaultPorts;
		SocketEndpoint[] result = new SocketEndpoint[ports.length];
		for (int i = 0; i < ports.length; i++) {
			result[i] = new SocketEndpoint(host, ports[i]);
		}
		return result;
	}

	/**
	 * The proxy to connect through, or null to go direct.
	 */
	public ProxySettings createProxy() {
		return null;
	}

	public synchronized SocketEndpoint[] getEndpoints() {
		if (endpoints == null) {
			endpoints = getAllowedListeners();
		}
		return endpoints;
	}

	public SocketEndpoint[] getAddresses() {
		return getEndpoints();
	}

	public synchronized ProxySettings getProxySettings() {
		if (!proxyChecked) {
			proxySettings = createProxy();
			proxyChecked = true;
		}
		return proxySettings;
	}

	/**
	 * Forgets the endpoints and proxy settings, so the next attempt asks for them again.
	 */
	public synchronized void connectionFailed(ProxyConnector connector) {
		endpoints = null;
		proxySettings = null;
		proxyChecked = false;
	}

	public PublicKey getPublicKey() {
		String hex = System.getProperty("lanladex.server.publickey");
		if (hex == null || hex.trim().isEmpty()) {
			return PrimaryPublicKeyHolder.publicKey;
		}
		return PublicKey.fromBytes(ByteBuffer.wrap(Codec2.fromHexString(hex.trim())));
	}

	public String getKeyVersion() {
		return System.getProperty("lanladex.server.keyversion");
	}

	@Override
	public String toString() {
		return getName();
	}
}
