package app.ui;

import java.nio.ByteBuffer;

/**
 * Base of the element store's requests (the META service, see MessageExecutor): replies are
 * parsed by MetaMessageFactory. Fields follow the style of the other services' messages: each
 * after a presence byte (0 = null, 1 = present), arrays as a Codec2 count and their items, and the
 * records the program keeps (transaction messages, lock requests, events) as their
 * protocol-serializer bytes after a count, so the store can keep them as they are. Signed requests
 * write the same marker first and last.
 */
public abstract class MetaRequest extends Request2 {

	public MetaRequest() {
	}

	public MetaRequest(ByteBuffer in) {
		super(in);
	}

	/**
	 * The cast throws ClassCastException when the decoded message is not a Reply.
	 */
	@Override
	public final Reply deserializeLegacy(ByteBuffer in) {
		return (Reply) MetaMessageFactory.readMessage(in);
	}

	@Override
	public byte getDelegateCode() {
		return MetaMessageFactory.metaType;
	}

	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}

	protected static void putMarker(Signature marker, ByteBuffer out) {
		if (marker == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			marker.toBytes(out);
		}
	}

	protected static Signature getMarker(ByteBuffer in) {
		return in.get() == 0 ? null : Signature.read(in);
	}

	protected static void putKey(ElementKey key, ByteBuffer out) {
		if (key == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			key.toBytes(out);
		}
	}

	protected static ElementKey getKey(ByteBuffer in) {
		return in.get() == 0 ? null : ElementKey.read(in);
	}

	protected static void putLock(LockEntry lock, ByteBuffer out) {
		if (lock == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			lock.toBytes(out);
		}
	}

	protected static LockEntry getLock(ByteBuffer in) {
		return in.get() == 0 ? null : LockEntry.fromBuffer(in);
	}

	protected static void putLocks(LockEntry[] locks, ByteBuffer out) {
		if (locks == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(locks.length, out);
			for (LockEntry lock : locks) {
				putLock(lock, out);
			}
		}
	}

	protected static LockEntry[] getLocks(ByteBuffer in) {
		if (in.get() == 0) {
			return null;
		}
		LockEntry[] locks = new LockEntry[Codec2.readCount(in)];
		for (int i = 0; i < locks.length; i++) {
			locks[i] = getLock(in);
		}
		return locks;
	}

	/** A record as its protocol-serializer bytes. */
	protected static byte[] bytesOf(Packet record) {
		return record == null ? null : CompositeSerializer.DEFAULT.getProtocolSerializer().serializeBytes(record);
	}

	/** The record the bytes hold (registries of the program needed), or null for null. */
	public static Packet recordOf(byte[] bytes) {
		return bytes == null ? null : CompositeSerializer.DEFAULT.getProtocolSerializer().fromBytes(bytes);
	}

	protected static void putBytes(byte[] data, ByteBuffer out) {
		if (data == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(data.length, out);
			out.put(data);
		}
	}

	protected static byte[] getBytes(ByteBuffer in) {
		if (in.get() == 0) {
			return null;
		}
		byte[] data = new byte[Codec2.readCount(in)];
		in.get(data);
		return data;
	}

	protected static void putRecords(StoredRecord[] records, ByteBuffer out) {
		if (records == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(records.length, out);
			for (StoredRecord record : records) {
				record.toBytes(out);
			}
		}
	}

	protected static StoredRecord[] getRecords(ByteBuffer in) {
		if (in.get() == 0) {
			return null;
		}
		StoredRecord[] records = new StoredRecord[Codec2.readCount(in)];
		for (int i = 0; i < records.length; i++) {
			records[i] = StoredRecord.read(in);
		}
		return records;
	}

	protected static void putKeys(ElementKey[] keys, ByteBuffer out) {
		if (keys == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			Codec2.writeCount(keys.length, out);
			for (ElementKey key : keys) {
				key.toBytes(out);
			}
		}
	}

	protected static ElementKey[] getKeys(ByteBuffer in) {
		if (in.get() == 0) {
			return null;
		}
		ElementKey[] keys = new ElementKey[Codec2.readCount(in)];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = ElementKey.read(in);
		}
		return keys;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (type " + getType() + ")";
	}
}
