package app.ui;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;

/**
 * The files whose maintenance failed and that the user should insert again (record type 2523,
 * kept by the state store; MaintenanceStatusAction): their keys, in the order they were added,
 * each once.
 */
public class ReinsertList extends TypedRecord2 {

	private static final int KEYS = 3288564;

	private final LinkedHashSet<ElementKey> keys = new LinkedHashSet<ElementKey>();

	@Override
	public short getType() {
		return 2523;
	}

	public synchronized void add(ElementKey key) {
		keys.add(key);
	}

	/** Lists a file to insert again (ManagedFile, when its local copy cannot be checked). */
	public void repair(FileElement file) {
		add(file.key());
	}

	public synchronized void remove(ElementKey key) {
		keys.remove(key);
	}

	public synchronized boolean contains(ElementKey key) {
		return keys.contains(key);
	}

	/** The listed keys, in the order they were added. */
	public synchronized ElementKey[] getKeys() {
		return keys.toArray(new ElementKey[keys.size()]);
	}

	@Override
	public synchronized int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			if (code == KEYS) {
				keys.clear();
				int n = Codec2.readCount(data);
				for (int k = 0; k < n; k++) {
					keys.add(ElementKey.read(data));
				}
			} else {
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public synchronized int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		int countPos = writePlaceholder(out);
		int bookmark = writeHeaderPlaceholder(out, KEYS);
		Codec2.writeCount(keys.size(), out);
		for (ElementKey key : keys) {
			key.toBytes(out);
		}
		patchLength(out, bookmark);
		writeLevels(out, (byte) 1, countPos, version);
		return version + 1;
	}
}
