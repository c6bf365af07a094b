/*
 * Pairs a HostAddress with a port and forwards prefetch, lookup and formatting to the address.
 * Equality requires both the resolved address bytes and the port to match, so comparing endpoints
 * may trigger a name lookup.
 */
package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SocketEndpoint {
	
	private HostAddress address;
	private int port;
	
	public SocketEndpoint(HostAddress adr, int port) {
		this.address = adr;
		this.port = port;
	}

	public void prefetch() {
		address.prefetch();
	}

	public int getPort() {
		return port;
	}

	/**
	 * The host as written, without a lookup.
	 */
	public String getHost() {
		return address.toString();
	}
	
	public InetAddress getInetAddress() throws UnknownHostException {
		return address.getInetAddress();
	}
	
	public String getDottedAddress() {
		return address.getDottedAddress();
	}
	
	@Override
	public String toString() {
		return getDottedAddress() +":" + port;
	}
	
	@Override
	public boolean equals(Object obj) {
		SocketEndpoint other = (SocketEndpoint) obj;
		return address.equals(other.address) && port == other.port;
	}
	
	@Override
	public int hashCode() {
		// ORs the port into the address hash, so equal endpoints get equal hashes.
		return address.hashCode() | port;
	}
}
