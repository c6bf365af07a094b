/*
 * Base of the content descriptors kept per key. The serialized form is a type byte, the flags
 * byte, the Key, then an ElementKey only when flag 1<<1 is set; subclasses append their fields
 * after super.toBytes. fromBuffer peeks the type byte without moving the position, and the chosen
 * subclass's constructor chain then reads it again. Flag 1<<2 is the marked state and 1<<3 is used
 * by TreeContent.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class Content2 implements Cloneable, PartitionIdProvider {

	private Key key;

	private ElementKey id;

	protected byte flags;

	protected Content2() {
		flags = 0;
	}

	public Content2(Key key, ElementKey elementKey, boolean marked) {
		// An ElementKey is always given here, so flag 1<<1 is set: flags becomes 2, or 6 when
		// marked.
		flags = marked ? (byte) (1 << 1 | 1 << 2) : (byte) (1 << 1);
		this.key = key;
		id = elementKey;
	}

	public Content2(ByteBuffer buffer) {
		// Consumes the type byte that fromBuffer only peeked.
		buffer.get();
		flags = buffer.get();
		key = Key.read(buffer);
		if((flags & 1 << 1) != 0) {
			id = ElementKey.read(buffer);
		}
	}

	public short getPartitionId() {
		return getKey().getShort();
	}

	public boolean isInline() {
		if((flags & 1 << 1) == 0) {
			return true;
		}
		return false;
	}

	protected void setKey(Key k) {
		// Only entries without flag 1<<1, such as those built through the protected constructor
		// with flags 0, may have their key set later.
		assert (flags & 1 << 1) == 0;
		key = k;
	}

	public boolean isFlag4Set() {
		if((flags & 1 << 2) != 0) {
			return true;
		}
		return false;
	}

	public void setMarked(boolean marked) {
		flags = SystemUtil.adjustBits(flags, (byte) (1 << 2), marked);
	}

	public abstract byte getType();

	public abstract long getSize();

	public static Content2 fromBuffer(ByteBuffer buffer) {
		byte type = buffer.get(buffer.position());
		switch(type) {
		case 1:
			return new InlineContent(buffer, false);
		case 2:
			return new SingleChunkContent(buffer);
		case 3:
			return new TreeContent(buffer);
		case 4:
			return new InlineContent(buffer, true);
		case 5:
			return new ContentRef(buffer);
		}
		throw new StoreException2("Unknown type: " + type);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put(getType());
		buffer.put(flags);
		key.toBytes(buffer);
		if(id != null) {
			id.toBytes(buffer);
		}
	}

	public Content2 copyShallow() {
		try {
			return (Content2) super.clone();
		} catch(CloneNotSupportedException ex) {
			throw new StoreException2(ex);
		}
	}

	public Key getKey() {
		return key;
	}

	@Override
	public final int hashCode() {
		return getKey().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// The embedded types 1 and 4 compare by key alone even when their types differ; any other
		// pair must also have equal types.
		if((((Content2) o).getType() != getType()) & !(isEmbedded() & ((Content2) o).isEmbedded())) {
			return false;
		}
		return ((Content2) o).key.equals(key);
	}

	@Override
	public String toString() {
		return Byte.toString(getType()) + ", " + getKey() + " of size " + getSize();
	}

	public boolean isEmbedded() {
		return getType() == 1 | getType() == 4;
	}

	@Override
	public Object clone() {
		return copyShallow();
	}

}
