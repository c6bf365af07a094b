/*
 * IPv4 address and port with a fixed byte form: version byte 1, four IP bytes, two port bytes. It
 * holds raw bytes and an InetAddress, filling whichever is missing on demand, and every
 * constructor clamps the port to 1025..65535. Equality, hashing and ordering use IP bytes and
 * port, while sameAddress treats any private or loopback endpoint as matching.
 */
package app.ui;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class Endpoint implements Comparable {

	/**
	 * Lowest allowed port; the private constructor keeps it until readAddress sets the real one.
	 */
	private int port = 1025;
	/**
	 * Transient, so after Java serialization only ip survives and getInetAddress rebuilds this
	 * lazily.
	 */
	private transient InetAddress addr;
	private byte[] ip;

	private Endpoint () {
	}

	public Endpoint (InetSocketAddress address) {
		setPort (address.getPort ());
		ip = address.getAddress ().getAddress ();
	}

	public Endpoint (InetAddress addr, int port) throws InterruptedException, NotConnectedException {
		setPort (port);
		this.addr = addr;
		ip = addr.getAddress ();
	}

	public Endpoint (byte[] ip, int port) {
		setPort (port);
		this.ip = ip;
	}

	private void readAddress (ByteBuffer b) {
		int version = b.get ();
		if (version != 1)
			throw new StoreException2 ("Could not read Simpleaddress: wrong version " + version);
		// The byte form always carries exactly four IP bytes.
		ip = new byte[4];
		Codec2.readBytes (b, ip);
		// Two unsigned bytes give 0..65535, then setPort clamps, so a stored port below 1025 reads
		// back as 1025.
		int port = Codec2.readUnsigned (b, 2);
		setPort (port);
	}

	public Endpoint (String a, int port) throws UnknownHostException {
		addr = InetAddress.getByName (a);
		ip = addr.getAddress ();
		setPort (port);
	}

	public Endpoint (String s) throws UnknownHostException {
		this (s.substring (0, s.indexOf (':')), Integer.parseInt (s.substring (s.indexOf (':') + 1)));
	}

	public static Endpoint read (ByteBuffer b) {
		Endpoint a = new Endpoint ();
		a.readAddress (b);
		return a;
	}

	public int getPort () {
		return port;
	}

	public int compareAddresses (Endpoint b) {
		assert b != null;
		// Orders by the four IP bytes as unsigned values, then by port; 0 only when equal.
		byte[] ip = getIpBytes ();
		byte[] ip2 = b.getIpBytes ();
		for (int i = 0; i < 4; i++)
			if (ip[i] != ip2[i])
				return (ip[i] & 0xff) - (ip2[i] & 0xff);
		return Integer.compare (port, b.port);
	}

	public boolean sameAddress (Endpoint b) {
		// An internal endpoint on either side counts as the same address before any bytes are
		// compared, and ports are never compared.
		if (b.isInternal () || isInternal ())
			return true;
		// Called only to fill ip from addr, because ip is read directly below.
		getIpBytes ();
		byte[] ip2 = b.getIpBytes ();
		for (int i = 0; i < 4; i++)
			if (ip2[i] != ip[i])
				return false;
		return true;
	}

	public boolean isLoopback () {
		if (ip[0] == 127)
			return true;
		return false;
	}

	// loopback or one of the private IPv4 ranges
	public boolean isInternal () {
		byte[] ip = getIpBytes ();
		// For 172 the second byte's high nibble must be 1, covering 172.16 to 172.31: 172.20 gives
		// 0x14 & 0xf0 = 0x10, 172.32 gives 0x20. Casts are needed because bytes above 127 are
		// negative.
		if (isLoopback () || ip[0] == 10 || (ip[0] == (byte) 172 && ((ip[1] & 0xf0) == 0x10)) || (ip[0] == (byte) 192 && ip[1] == (byte) 168))
			return true;
		return false;
	}

	@Override
	public boolean equals (Object o) {
		if (!(o instanceof Endpoint))
			return false;
		Endpoint a = (Endpoint) o;
		if (a.port != port)
			return false;
		byte[] ip = getIpBytes ();
		byte[] ip2 = a.getIpBytes ();
		for (int i = 0; i < 4; i++)
			if (ip2[i] != ip[i])
				return false;
		return true;
	}

	@Override
	public int hashCode () {
		int hash = 0;
		for (int i = 0; i < 4; i++)
			hash = hash << 6 | (ip[i] & 0xff);
		return hash << 4 | port;
	}

	public byte[] getIpBytes () {
		if (ip == null)
			ip = addr.getAddress ();
		return ip;
	}

	public InetAddress getInetAddress () {
		if (addr == null)
			try {
				// getByAddress does no name lookup; its UnknownHostException, thrown for an
				// illegal byte-array length, is rethrown unchecked.
				addr = InetAddress.getByAddress (ip);
			} catch (java.net.UnknownHostException e) {
				throw new StoreException2 (e);
			}
		return addr;
	}

	public void toBytes (ByteBuffer out) {
		getIpBytes ();
		out.put ((byte) 1);
		Codec2.writeBytes (ip, out);
		// Mirrors readAddress: version byte, four IP bytes, then the port as two unsigned bytes.
		Codec2.writeUnsigned (port, out, 2);
	}

	@Override
	public String toString () {
		return getInetAddress ().toString () + ":" + port;
	}

	public SocketAddress getSocketAddress () {
		return new InetSocketAddress (getInetAddress (), port);
	}

	public void setPort (int p) {
		// Clamp examples: setPort(80) stores 1025, setPort(70000) stores 65535.
		if (p < 1025)
			p = 1025;

		if (p > 65535)
			p = 65535;

		port = p;
	}

	@Override
	public int compareTo (Object o) {
		return compareAddresses ((Endpoint) o);
	}
}
