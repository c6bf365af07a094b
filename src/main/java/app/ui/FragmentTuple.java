/*
 * Describes one fragment: its key, its slot number, an optional storage node id and address, and a
 * flags byte. The flag bits mark node storage, server storage, deletion, removal and a pending
 * address change. The flags also fix the wire layout: writeTo emits the flag byte, the key, then
 * either an address or a node id, then a trailing address when the change bit is written.
 * readFlagged picks the matching reader from the flags, and the numbered variants append the slot
 * number as a short.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentTuple implements Cloneable
{
	public static final byte FRAGFLAGS_REMOTENODE = 0x02;
	public static final byte FRAGFLAGS_LOOSE = 0x08;
	public static final byte FRAGFLAGS_LOOSE2 = 0x40;
	public static final byte FRAGFLAGS_SERVER = 0x04;
	public static final byte FRAGFLAGS_GCED = (byte)0x80;
	public static final byte FRAGFLAGS_DETACHED = 0x20;
	public static final byte FRAGFLAGS_ADDRCHANGE = 0x10;

	private NodeId storageNodeId;
	private Address address;
	/**
	 * Starting with DETACHED set keeps a new tuple's flag byte from being 0, the byte that
	 * readFlagged reads as null.
	 */
	private byte flags = FRAGFLAGS_DETACHED;
	private short number = -1;
	private Prefix key;

	public FragmentTuple(Prefix key, short number) {
	    assert key!=null;
		this.number = number;
		this.key = key;		
	}
	
	/**
	 * Takes the flags as read from the stream; number stays at -1 until setNumber or readNumbered
	 * sets it.
	 */
	private FragmentTuple(byte flags, Prefix key, NodeId nodeid, Address addr) {
		this.flags = flags;
		this.key = key;		
		this.storageNodeId = nodeid;
		this.address = addr;
	}

	public void setNumber(short number) {
		this.number = number;
	}

	public void setStorage(Address addr, NodeId nodeid) {
		assert lacksFlag(FragmentTuple.FRAGFLAGS_LOOSE);
		this.storageNodeId = nodeid;
		// REMOTENODE follows whether nodeid is given, and DETACHED is ORed in every time.
		// ADDRCHANGE then follows whether addr is given, so writeTo will append the address.
		this.flags = (byte) (SystemUtil.adjustBits(flags, FRAGFLAGS_REMOTENODE, nodeid!=null) | FRAGFLAGS_DETACHED);
		this.address = addr;
		this.flags = SystemUtil.adjustBits(flags, FRAGFLAGS_ADDRCHANGE, addr!=null);
	}
		
	public boolean hasStorageNode() {
		return (flags&FRAGFLAGS_REMOTENODE)!=0;
	}

	public void setServerAddress(Address src, boolean server) {
		// Same pattern as setStorage, using the SERVER bit.
		flags = (byte) (SystemUtil.adjustBits(flags, FRAGFLAGS_SERVER, server) | FRAGFLAGS_DETACHED);
		this.address = src;
		this.flags = SystemUtil.adjustBits(flags, FRAGFLAGS_ADDRCHANGE, src!=null);
	}

	public boolean differsFrom(FragmentTuple tup) {
		// ListUpdate.addChanged calls this on the updated tuple with the base tuple as argument. A
		// change is reported when the server bit was gained, or when a storage node appears or its
		// id differs. For a tuple without a storage node, a change in deleted state is reported
		// instead.
		if (isServer() && !tup.isServer())
			return true;
		if (hasStorageNode()) {
			if (!tup.hasStorageNode() || !tup.getStorageNodeId().equals(getStorageNodeId()))
				return true;
		}
		else {
			if (tup.isDeleted()!=isDeleted())
				return true;
		}
		return false;
	}

	public void mergeFrom(FragmentTuple tup) {
		assert lacksFlag(FragmentTuple.FRAGFLAGS_LOOSE);
		assert getKey().equals(tup.getKey());
		// Storage is taken over whenever tup has a node, and the server bit is only ever added
		// here. The deleted state is copied through setDeleted, which touches only LOOSE2.
		if (tup.hasStorageNode()) {
			this.setStorage(tup.getAddress(), tup.getStorageNodeId());
		}
		if (tup.isServer() && !this.isServer()) {
			this.setServerAddress(tup.getAddress(), true);
		}
		if (tup.isDeleted()!=this.isDeleted())
			this.setDeleted(tup.isDeleted());
	}

	public boolean isServer() {
		return (flags & FRAGFLAGS_SERVER)!=0;
	}

	public short getNumber() {
		return number;
	}
	
	public Prefix getKey() {
		return key;
	}
	
	public PartialKey toSubKey(Key hashRoot) {
		return new PartialKey(key, hashRoot);
	}
	
	public NodeId getStorageNodeId() {
		return storageNodeId;
	}
	
	public Address getAddress() {
		return address;
	}

	public NodeId getEffectiveStorageNodeId() {
		// Without a stored id, the id is derived from the address's IP bytes; a tuple with no
		// storage node gets NodeId.ZERO.
		if (hasStorageNode()) {
			NodeId rep = getStorageNodeId();
			if (rep!=null)
				return rep;
			else
				return NodeId.fromBytes(getAddress().getIpBytes(), false);
		}
		return NodeId.ZERO;
	}
	
	public boolean isUnused() {
		// Unused means held nowhere (no storage node and not server), or deleted.
		return (hasStorageNode()==false && !isServer()) || isDeleted();
	}
	
	public String toString() {
		return "Tupel[number="+number+", flags="+flags+", storageNodeId="+storageNodeId+", addr="+address+", key: "+getKey()+"]";
	}
	
	public FragmentTuple copy()
	{
		try {
			// Object.clone is shallow, so key, address and node id objects are shared with the
			// copy.
			return (FragmentTuple) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new StoreException2(e);
		}
	}

	public void toBytes(ByteBuffer out) {
		writeTo(out, true);
	}
	
	public void writeTo(ByteBuffer out, boolean onlyChangedAddr) {
		// ADDRCHANGE stays in the written flag byte only when onlyChangedAddr is true and the bit
		// is set. The same condition decides whether the trailing address follows, so reader and
		// writer agree.
		boolean write = onlyChangedAddr && hasFlag(FRAGFLAGS_ADDRCHANGE);
		out.put(SystemUtil.adjustBits(flags, FRAGFLAGS_ADDRCHANGE, write));
		key.toBytes(out);
		// A LOOSE tuple stores an address in place of a node id.
		if (hasFlag(FRAGFLAGS_LOOSE)) 
			address.toBytes(out);
		else if (hasStorageNode()) {
			assert lacksFlag(FragmentTuple.FRAGFLAGS_LOOSE);
			storageNodeId.toBytes(out);
		}
		if (write)
			address.toBytes(out);
	}

	public boolean lacksFlag(byte flag) {
		return !SystemUtil.containsBits(flags, flag);
	}
	
	public boolean hasFlag(byte flag) {
		return SystemUtil.containsBits(flags, flag);
	}

	public boolean isDeleted() {
		return hasFlag(FRAGFLAGS_LOOSE2) || hasFlag(FRAGFLAGS_GCED);
	}
	
	public void setDeleted(boolean del) {
		flags = SystemUtil.adjustBits(flags, FRAGFLAGS_LOOSE2, del);
	}
	
	public void setRemoved(boolean ex) {
		flags = SystemUtil.adjustBits(flags, FRAGFLAGS_GCED, ex);
	}

	public void writeNumbered(ByteBuffer out) {
		// Writes with onlyChangedAddr false, so no trailing address sits before the number short
		// that readNumbered reads.
		assert number!=-1;
		writeTo(out, false);
		out.putShort(number);
	}

	public static void writeNullable(FragmentTuple ft, ByteBuffer out, boolean onlyChangedAddr) {
		// The 0 byte is the empty-slot marker that readFlagged turns into null.
		if (ft==null) 
			out.put((byte)0);
		else
			ft.writeTo(out, onlyChangedAddr);
	}

	public static FragmentTuple readTuple(ByteBuffer in) {
		return readFlagged(in, false);
	}
	
	/**
	 * When clearAddrChange is true, the ADDRCHANGE bit is cleared before dispatch.
	 */
	public static FragmentTuple readFlagged(ByteBuffer in, boolean clearAddrChange) {
		byte flags = in.get();
		if (clearAddrChange)
			flags = SystemUtil.adjustBits(flags, FRAGFLAGS_ADDRCHANGE, false);
		// Also reached when a byte holding only ADDRCHANGE is read with clearAddrChange true.
		if (flags==0) 
			return null;
		// layout of the following fields depends on the flags without the state bits
		switch (SystemUtil.adjustIntBits(SystemUtil.adjustIntBits(SystemUtil.adjustBits(flags, FRAGFLAGS_DETACHED, false), FRAGFLAGS_LOOSE2, false), FRAGFLAGS_GCED, false)) {
			// Example: 0x62 (LOOSE2, DETACHED, REMOTENODE) masks to 2, so a key then a node id.
			// Cases 10 to 14 carry LOOSE and read an address instead of a node id. Cases 16 to 22
			// add ADDRCHANGE and a trailing address. Any other combination throws.
			case 0:
				// Each tuple keeps the flags as adjusted above, with the masked state bits still
				// in place.
				return new FragmentTuple(flags, Prefix.read(in), null, null);
			case 2:
			case 6:
				return new FragmentTuple(flags, Prefix.read(in), NodeId.read(in), null);
			case 4:
				return new FragmentTuple(flags, Prefix.read(in), null, null);
			case 10:
			case 12:
			case 14:
				return new FragmentTuple(flags, Prefix.read(in), null, Address.parse(in));
			case 18:
			case 22:
				return new FragmentTuple(flags, Prefix.read(in), NodeId.read(in), Address.parse(in));
			case 16:
			case 20:
				return new FragmentTuple(flags, Prefix.read(in), null, Address.parse(in));
			default:  throw new StoreException2(Messages2.getString("FragmentTupel.0")+flags);
		}
	}

	public static FragmentTuple readNumbered(ByteBuffer reach) {
		FragmentTuple tup = readTuple(reach);
		if (tup==null)
			return null;
		// The number follows the tuple's own bytes, as writeNumbered writes it; a null entry has
		// no number after it.
		tup.setNumber(reach.getShort());
		return tup;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only number and key take part, as in equals; flags, address and node id are ignored.
		result = prime * result + number;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		// Identity is slot number plus key, so tuples that differ only in flags or storage compare
		// equal.
		if (!(obj instanceof FragmentTuple))
			return false;
		FragmentTuple other = (FragmentTuple) obj;
		if (other.number!=this.number)
			return false;
		if (!other.key.equals(this.key))
			return false;
	    return true;
	}

    public Object clone() {
    	return copy();
    }

}
