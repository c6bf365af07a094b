package app.ui;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;

/**
 * The folders queued for download into their sync folders (record type 2518, kept by the state
 * store; FileDownloadHandler): the refs of the folders, in the order they were added, each once.
 */
public class SyncQueue extends TypedRecord2 {

	private static final int KEYS = 3288564;

	private final LinkedHashSet<KeyPair> keys = new LinkedHashSet<KeyPair>();

	@Override
	public short getType() {
		return 2518;
	}

	public synchronized void add(KeyPair ref) throws InterruptedException {
		keys.add(ref);
	}

	public synchronized void remove(KeyPair ref) {
		keys.remove(ref);
	}

	/** The queued refs, in the order they were added. */
	public synchronized KeyPair[] getKeys() {
		return keys.toArray(new KeyPair[keys.size()]);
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
					keys.add(KeyPair.read(data));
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
		for (KeyPair key : keys) {
			key.toBytes(out);
		}
		patchLength(out, bookmark);
		writeLevels(out, (byte) 1, countPos, version);
		return version + 1;
	}
}
