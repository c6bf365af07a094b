/*
 * Holds one record as a link, either decoded, encrypted, or both. A link read from a buffer stays
 * encrypted until resolve decrypts it with a key. A link built from an entry is encrypted by
 * ensureBytes only when it is written, compared or hashed. The stored form is a version byte, a
 * short length, the encrypted bytes and, for version 2 only, a trailing key block.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EntryRecord implements Cloneable {

	private ExtendedRecord2 entry;
	private Key2 store;
	private ByteBuffer bytes;
	private KeyBlock keyBlock;

	public EntryRecord(ExtendedRecord2 entry, Key2 store) {
		assert entry!=null;
		this.entry = entry;
		this.store = store;
	}

	/**
	 * Narrows the source limit to exactly size bytes so that put copies only this link's bytes,
	 * then restores the old limit. The source is left just past them, where a key block may
	 * follow.
	 */
	private EntryRecord(ByteBuffer buf) {
		byte version = buf.get();
		assert version==LINK_VERSION || version==LINK_VERSION_SYMMETRIC;
		short size = buf.getShort();
		bytes = ByteBuffer.allocate(size);
		int limit = buf.limit();
		buf.limit(buf.position()+size);
		bytes.put(buf);
		buf.limit(limit);
		bytes.flip();
		bytes = bytes.asReadOnlyBuffer();
		if(version==LINK_VERSION_SYMMETRIC)
			keyBlock = KeyBlock.read(buf);
	}

	public void resolve(Key2 store0) throws StoreException {
		if(entry==null)
			entry = ExtendedRecord2.read(store0.decryptToBuffer(bytes.slice()));
		assert entry!=null;
	}

	public ExtendedRecord2 getEntry() {
		assert entry!=null;
		return entry;
	}

	public void toBytes(ByteBuffer buf) {
		buf.put(keyBlock==null ? LINK_VERSION : LINK_VERSION_SYMMETRIC);
		ensureBytes();
		// A slice is written so that the shared bytes buffer keeps its own position and can be
		// written again.
		ByteBuffer blockBuffer = bytes.slice();
		assert blockBuffer.remaining()<=Short.MAX_VALUE;
		buf.putShort((short) blockBuffer.remaining());
		buf.put(blockBuffer);
		if(keyBlock!=null)
			keyBlock.toBytes(buf);
	}

	/**
	 * Equality and hash use the encrypted bytes, so each side is encrypted first if it has not
	 * been yet.
	 */
	public boolean equals(Object obj) {
		EntryRecord other = (EntryRecord) obj;
		ensureBytes();
		other.ensureBytes();
		return bytes.equals(other.bytes);
	}

	public int hashCode() {
		ensureBytes();
		return bytes.hashCode();
	}

	private void ensureBytes() {
		if(bytes==null) {
			ByteBuffer tmp = ByteBuffer.allocate(entry.getLength());
			entry.toBytes(tmp);
			assert tmp.remaining()==0;
			tmp.flip();
			bytes = store.encryptToBuffer(tmp);
			assert bytes.remaining()>=entry.getLength();
		}
	}

	public EntryRecord copy() {
		try {
			EntryRecord copy = (EntryRecord) super.clone();
			copy.entry = entry==null ? null : entry.getRecord();
			return copy;
		} catch(CloneNotSupportedException e) {
			throw new StoreException2(e);
		}
	}

	public static EntryRecord read(ByteBuffer in) {
		return new EntryRecord(in);
	}

	public static boolean isSystemKey(ElementKey key) {
		return Services2.getConfig().getUserId().equals(key);
	}

	public Object clone() {
		return copy();
	}

	private static final byte LINK_VERSION = 1;
	private static final byte LINK_VERSION_SYMMETRIC = 2;

}
