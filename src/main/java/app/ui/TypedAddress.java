/*
 * Address made of an Endpoint plus a three-bit type byte; equality, hashing, ordering and matches
 * all go through the owner Endpoint and ignore the type. toEntry copies endpoint and type into an
 * AddressEntry.
 */
package app.ui;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public abstract class TypedAddress extends Address {

	private Endpoint address;
	private final byte type;

	public TypedAddress (Endpoint address, byte type) {
		assert address != null;
		// Type must fit in 0..7, the three bits Address.parse reads back.
		assert (type & 0x7) == type;
		this.address = address;
		this.type = type;
	}

	public TypedAddress (InetSocketAddress address, byte type) {
		this (new Endpoint (address), type);
	}

	public TypedAddress (ByteBuffer b, byte type) {
		this (Endpoint.read (b), type);
	}

	public boolean isUsable () {
		return true;
	}

	public boolean isDirectType () {
		// Types 0, 1, 5 and 6 are direct, 2 is hole punch, 3 and 4 are bad; 7 falls in no group.
		return type == 1 || type == 0 || type == 5 || type == 6;
	}

	public boolean isHolePunch () {
		return type == 2;
	}

	public boolean isBadType () {
		return type == 3 || type == 4;
	}

	protected void setAddress (Endpoint address) {
		this.address = address;
	}

	public Endpoint getAddress () {
		return address;
	}

	public Endpoint getOwner () {
		return getAddress ();
	}

	@Override
	public AddressEntry toEntry () {
		return new AddressEntry (getOwner (), getType ());
	}

	public final byte getType () {
		return type;
	}

	public String getTypeString () {
		// Types 4, 6 and 7 have no name and give "?".
		switch (getType ()) {
		case 0: return "perfect";
		case 1: return "super";
		case 5: return "super without loopback";
		case 2: return "hp";
		case 3: return "bad";
		}
		return "?";
	}

	public void writeTypeWithFlag (ByteBuffer b, Provider2 s, boolean free) throws NotConnectedException {
		// The high bit is always set and the low bits carry the opened connection's type, or 4
		// when not connected: type 1 is written as 0x81.
		byte flags = (byte) 0x80;
		try {
			TypedAddress c = s.open ();
			b.put ((byte) (flags | c.getType ()));
		} catch (NotConnectedException e) {
			b.put ((byte) (flags | 0x4));
		}
	}

	@Override
	public boolean equals (Object o) {
		if (!(o instanceof TypedAddress))
			return false;
		// Entries differing only in type are equal, consistent with hashCode using only the owner.
		return getOwner ().equals (((TypedAddress) o).getOwner ());
	}

	public final int compareAddress (Address s) {
		// Delegates to Endpoint.compareAddresses, which orders by IP bytes, then port.
		return getOwner ().compareAddresses (((TypedAddress) s).getOwner ());
	}

	@Override
	public int hashCode () {
		return getOwner ().hashCode ();
	}

	@Override
	public boolean matches (Address b) {
		if (b == null)
			return false;
		TypedAddress other = (TypedAddress) b;
		return getOwner ().sameAddress (other.getOwner ());
	}

	@Override
	public String toString () {
		return getOwner ().toString ();
	}

	@Override
	public byte[] getIpBytes () {
		return getOwner ().getIpBytes ();
	}

	public static TypedAddress createLocalAddress () {
		byte[] ipb = new byte[4];
		ipb[0] = 10;
		return new GlobalEntity (new Endpoint (ipb, 7777), (byte) 0);
	}

	@Override
	public int compareTo (Object o) {
		return compareAddress ((Address) o);
	}
}
