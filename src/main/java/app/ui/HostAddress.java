/*
 * Represents an IPv4 host, either by its written form or by four raw bytes, and derives one from
 * the other on demand. Numeric addresses are parsed directly and their bytes are cached. Host
 * names go through a HostLookup kept in lookupCache, which prefetch can start early and
 * getInetAddress reuses until it expires. equals, hashCode and toBytes all work on the resolved
 * bytes, so they may trigger a lookup, and they turn an UnknownHostException into a
 * RuntimeException.
 */
package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class HostAddress {

	private String address;
	private byte[] ipBytes;
	private HostLookup lookupCache;

	public HostAddress(String address) {
		this.address = address;
		assert address != null;
	}
	
	/**
	 * Reads exactly four bytes. address stays null until getDottedAddress builds it.
	 */
	public HostAddress(ByteBuffer buffer) {
		this.ipBytes = new byte[4];
		buffer.get(ipBytes);
	}

	public void toBytes(ByteBuffer buffer) {
		try {
			// keeps the InterruptedException handler reachable
			if (false) {
				throw (InterruptedException) null;
			}
			buffer.put(getIpBytes());
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public byte[] getIpBytes() throws UnknownHostException {
		if (ipBytes == null) {
			InetAddress a = getInetAddress();
			byte[] adr = a.getAddress();
			// Only numeric forms are cached. A host name is resolved through lookupCache on every
			// call, so a fresh result is seen after the lookup expires.
			if (isNumericAddress(address)) {
				ipBytes = adr;
			}
			return adr;
		} else {
			return ipBytes;
		}
	}
	
	public String getDottedAddress() {
		if (address == null) {
			// Masking with 0xFF maps signed bytes to 0..255; for example, the byte -64 prints as
			// 192.
			address = (ipBytes[0] & 0xFF) + "." + (ipBytes[1] & 0xFF)  + "." + (ipBytes[2] & 0xFF)   + "." + (ipBytes[3] & 0xFF);
		}
		return address;
	}
	
	public void prefetch() {
		if (ipBytes == null && !isNumericAddress(address)) {
			if (lookupCache == null || lookupCache.isExpired()) {
				this.lookupCache = new HostLookup(address);
			}
		}
	}

	public InetAddress getInetAddress() throws UnknownHostException {
		if (ipBytes == null) {
			
			if (isNumericAddress(address)) {
				return InetAddress.getByName(address);
			}
			
			if (lookupCache == null || lookupCache.isExpired()) {
				
				this.lookupCache = new HostLookup(address);
			}
			// Passes 3000 to the lookup as its wait limit.
			return this.lookupCache.getAddress(3000);
		} 

		return InetAddress.getByAddress(ipBytes);

	}

	private boolean isNumericAddress(String adr) {
		for (char c : adr.toCharArray()) {
			if (!Character.isDigit(c) && c != '.') {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		try {
			// keeps the InterruptedException handler reachable
			if (false) {
				throw (InterruptedException) null;
			}
			return ArrayUtils.equals(getIpBytes(), ((HostAddress)obj).getIpBytes());
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} 
	}

	@Override
	public int hashCode() {
		try {
			// keeps the InterruptedException handler reachable
			if (false) {
				throw (InterruptedException) null;
			}
			byte[] b = getIpBytes();
			return b[0] << 24 | b[1] << 16 | b[2] << 8 | b[3];
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} 
	}

	@Override
	public String toString() {
		return getDottedAddress();
	}
}
