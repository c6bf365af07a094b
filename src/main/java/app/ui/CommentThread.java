package app.ui;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The element (key type 28, under the user's room) that lists the items a user has commented on,
 * each by the link to it; answers to those comments are reported to him. Packet type 28.
 */
public class CommentThread extends Element2 {

	public static final byte KEY_TYPE = 28;

	private static final int LINKS = 102977465;

	/**
	 * Link per commented item key, in the order they were added.
	 */
	private final LinkedHashMap<ElementKey, Link6> links = new LinkedHashMap<ElementKey, Link6>();

	public CommentThread() {
	}

	public CommentThread(ChatRoom room) {
		super(room, KEY_TYPE);
	}

	@Override
	public short getType() {
		return 28;
	}

	/**
	 * Records the link to the commented item with the given key, replacing an older one.
	 */
	public synchronized void apply(Link6 link, ElementKey key) {
		links.put(key, link);
	}

	public synchronized void removeKey(ElementKey key) {
		links.remove(key);
	}

	public synchronized Link6[] getLinks() {
		return links.values().toArray(new Link6[links.size()]);
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			int length = Codec2.readChunkLength(buffer);
			int code = buffer.getInt();
			int position = buffer.position();
			switch (code) {
			case LINKS: {
				int count = Codec2.readCount(buffer);
				synchronized (this) {
					links.clear();
					for (int n = 0; n < count; n++) {
						ElementKey key = ElementKey.read(buffer);
						links.put(key, Link6.read(buffer));
					}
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

	/**
	 * The links are kept in the encrypted part.
	 */
	@Override
	public synchronized int serializeBody(ByteBuffer head, ByteBuffer body) {
		int version = super.serializeBody(head, body);
		int headCountPosition = writePlaceholder(head);
		int bodyCountPosition = writePlaceholder2(body);
		byte bodyCount = 1;
		int field = writeHeaderPlaceholder(body, LINKS);
		Codec2.writeCount(links.size(), body);
		for (Iterator<Map.Entry<ElementKey, Link6>> i = links.entrySet().iterator(); i.hasNext();) {
			Map.Entry<ElementKey, Link6> e = i.next();
			e.getKey().toBytes(body);
			e.getValue().toBytes(body);
		}
		patchLength(body, field);
		writeEntries(head, (byte) 0, headCountPosition, version);
		writeLevels(body, bodyCount, bodyCountPosition, version);
		return version + 1;
	}
}
