package app.ui;

import java.nio.ByteBuffer;

/**
 * A block (restriction) on an item, placed by the element with key keyValue: the reason type
 * (see AbuseReport.reasonCode), whether the block is set and whether it is locked (only its owner
 * may lift it). Wire form: the ElementKey, the type byte, then set and locked as Codec2 booleans.
 */
public final class Request {
	private final ElementKey keyValue;
	private final byte type;
	private final boolean set;
	private final boolean locked;

	public Request(ElementKey keyValue, byte type, boolean set, boolean locked) {
		this.keyValue = keyValue;
		this.type = type;
		this.set = set;
		this.locked = locked;
	}

	public ElementKey getKeyValue() {
		return keyValue;
	}

	public byte getType() {
		return type;
	}

	public boolean isSet() {
		return set;
	}

	public boolean isLocked() {
		return locked;
	}

	public static Request read(ByteBuffer buf) {
		ElementKey key = ElementKey.read(buf);
		byte type = buf.get();
		boolean set = Codec2.readBoolean(buf);
		boolean locked = Codec2.readBoolean(buf);
		return new Request(key, type, set, locked);
	}

	public void toBytes(ByteBuffer buf) {
		keyValue.toBytes(buf);
		buf.put(type);
		Codec2.writeBoolean(set, buf);
		Codec2.writeBoolean(locked, buf);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Request))
			return false;
		Request r = (Request) o;
		return type == r.type && set == r.set && locked == r.locked
				&& (keyValue == null ? r.keyValue == null : keyValue.equals(r.keyValue));
	}

	@Override
	public int hashCode() {
		return (keyValue == null ? 0 : keyValue.hashCode()) * 31 + type;
	}

	@Override
	public String toString() {
		return "Request[" + keyValue + ", type " + type + (set ? ", set" : "") + (locked ? ", locked" : "") + "]";
	}
}
