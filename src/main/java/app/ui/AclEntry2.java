/*
 * Holds one access entry: an owner key, a primary record, an optional secondary record, a flag
 * byte and a bit field of per-index settings. The with-methods change a copy and leave this entry
 * as it was. copy shares the owner and records with the original but gives the clone its own bit
 * field. toBytes and the ByteBuffer constructor share one layout: version byte 1, flags, owner,
 * primary, the secondary only when flag bit 2 is set, then the bits.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AclEntry2 implements Cloneable {
	private byte flags;
	private final ElementKey owner;
	private final KeyedRecord primary;
	private KeyedRecord secondary;
	private BitField bits;

	public AclEntry2(LinkedContact c, boolean defaultAccess) {
		super();
		this.owner = c.getTarget();
		this.primary = c.toEvent();
		// Flag bit 1 records defaultAccess, and the entry starts with a one-slot bit field whose
		// slot 0 is set.
		this.flags = defaultAccess ? (byte) 1 : 0;
		this.bits = new BitField(1);
		this.bits.set(0);
	}

	public AclEntry2(ByteBuffer buf) {
		super();
		byte version = buf.get();
		assert version == 1;
		this.flags = buf.get();
		this.owner = ElementKey.read(buf);
		this.primary = KeyedRecord.read(buf);
		if (SystemUtil.containsBits(flags, (byte) 2))
			this.secondary = KeyedRecord.read(buf);
		this.bits = BitField.readFrom(buf);
	}

	public AclEntry2 withSecondary(KeyedRecord sr) {
		AclEntry2 result = copy();
		// Setting flag bit 2 makes toBytes write the secondary record, and the reading constructor
		// then expects it.
		result.flags = SystemUtil.adjustBits(flags, (byte) 2, true);
		result.secondary = sr;
		return result;
	}

	public AclEntry2 withoutIndex(int relativeIndex) {
		// An index past the field's end has nothing to remove, so this same instance is returned
		// and no copy is made.
		if (relativeIndex >= bits.size()) {
			return this;
		}
		AclEntry2 result = copy();
		result.bits.removeBit(relativeIndex);
		return result;
	}

	public AclEntry2 withBit(int i, boolean active) {
		AclEntry2 result = copy();
		// Growing example: for i = 5 on a 2-slot field, a new 6-slot field is made and slots 0 and
		// 1 are copied from this entry's bits before slot 5 is set or cleared.
		if (i >= result.bits.size()) {
			result.bits = new BitField(i + 1);
			for (int j = 0; j < bits.size(); j++) {
				if (bits.isSet(j))
					result.bits.set(j);
			}
		}
		if (active)
			result.bits.set(i);
		else
			result.bits.clear(i);
		return result;
	}

	public ElementKey getOwner() {
		return owner;
	}

	public KeyedRecord getSecondary() {
		return secondary;
	}

	public KeyedRecord getPrimary() {
		return primary;
	}

	public ElementKey getPrimaryId() {
		return primary.getKey();
	}

	public boolean isBitSet(int i) {
		// Negative or out-of-range indexes read as unset and never reach the bit field.
		if (i < 0 || i >= bits.size())
			return false;
		return bits.isSet(i);
	}

	public boolean isDefault() {
		return SystemUtil.containsBits(flags, (byte) 1);
	}

	public boolean hasSecondary() {
		return secondary != null;
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);// version
		buffer.put(flags);
		owner.toBytes(buffer);
		primary.toBytes(buffer);
		if (SystemUtil.containsBits(flags, (byte) 2))
			secondary.toBytes(buffer);
		bits.toBytes(buffer);
	}

	public static AclEntry2 fromBuffer(ByteBuffer buffer) {
		return new AclEntry2(buffer);
	}

	public AclEntry2 copy() {
		try {
			AclEntry2 clone = (AclEntry2) super.clone();
			// super.clone shares the bit field reference; replacing it keeps the with-methods from
			// changing the original entry's bits.
			clone.bits = bits.copy();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new StoreException2(e);
		}
	}

	@Override
	public Object clone() {
		return copy();
	}
}
