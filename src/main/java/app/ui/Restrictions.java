package app.ui;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * The restrictions set on an item, at most one request per restriction type. Type 8 is the
 * inherited flag 8 of the item; every other type blocks sharing the item. Packet type 3102, a
 * provisional code (both ends use this class).
 */
public class Restrictions extends TypedRecord2 implements Cloneable {

	/**
	 * The restriction type that mirrors the item's flag 8.
	 */
	public static final byte FLAG_EIGHT = 8;

	private static final int REQUESTS = -393257020;

	private TreeMap<Byte, Request> requests = new TreeMap<Byte, Request>();

	public Restrictions() {
	}

	public Restrictions(Request request) {
		apply(request);
	}

	@Override
	public short getType() {
		return 3102;
	}

	/**
	 * Sets the restriction of the request's type, or lifts it when the request is not set.
	 */
	public void apply(Request request) {
		if (request.isSet()) {
			requests.put(request.getType(), request);
		} else {
			requests.remove(request.getType());
		}
	}

	public boolean isEmpty() {
		return requests.isEmpty();
	}

	public boolean isFlagEightSet() {
		return requests.containsKey(FLAG_EIGHT);
	}

	/**
	 * The flag-8 restriction, which tells whether the flag may be cleared; null if it is not set.
	 */
	public Request getLockState() {
		return requests.get(FLAG_EIGHT);
	}

	/**
	 * Whether a restriction other than flag 8 is set; such items are not shared.
	 */
	public boolean isBlocking() {
		for (Byte type : requests.keySet()) {
			if (type.byteValue() != FLAG_EIGHT) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The restriction of the lowest type, null if none is set.
	 */
	public Request getRestriction() {
		return requests.isEmpty() ? null : requests.firstEntry().getValue();
	}

	public Restrictions copy() {
		Restrictions copy = new Restrictions();
		copy.requests = new TreeMap<Byte, Request>(requests);
		return copy;
	}

	@Override
	protected int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			switch (code) {
			case REQUESTS: {
				int count = Codec2.readCount(buffer);
				requests.clear();
				for (int n = 0; n < count; n++) {
					apply(Request.read(buffer));
				}
				break;
			}
			default:
				addChunk(buffer, length, code, version);
			}
			skipChunkRemainder(buffer, position, length, code);
		}
		return version + 1;
	}

	@Override
	protected int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		int countPosition = writePlaceholder(buffer);
		int field = writeHeaderPlaceholder(buffer, REQUESTS);
		Codec2.writeCount(requests.size(), buffer);
		for (Iterator<Request> i = requests.values().iterator(); i.hasNext();) {
			i.next().toBytes(buffer);
		}
		patchLength(buffer, field);
		writeLevels(buffer, (byte) 1, countPosition, version);
		return version + 1;
	}
}
