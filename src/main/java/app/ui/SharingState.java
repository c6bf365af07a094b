package app.ui;

import java.nio.ByteBuffer;

/**
 * The sharing manager's stored state (record type 2521, kept by the state store): the dirty flag
 * that tells at start whether the MetaC and StampIndexB stores can be kept (SharingManager).
 */
public class SharingState extends TypedRecord2 {

	private static final int DIRTY = 95593426;

	private boolean dirty;

	@Override
	public short getType() {
		return 2521;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * @return true when the flag changed, so the settings need saving
	 */
	public boolean setDirty(boolean dirty) {
		boolean changed = this.dirty != dirty;
		this.dirty = dirty;
		return changed;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int version = super.readBody(data);
		int count = data.get();
		for (int i = 0; i < count; ++i) {
			int size = Codec2.readChunkLength(data);
			int code = data.getInt();
			int start = data.position();
			if (code == DIRTY) {
				dirty = Codec2.readBoolean(data);
			} else {
				addChunk(data, size, code, version);
			}
			skipChunkRemainder(data, start, size, code);
		}
		return version + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		int countPos = writePlaceholder(out);
		int bookmark = writeHeaderPlaceholder(out, DIRTY);
		Codec2.writeBoolean(dirty, out);
		patchLength(out, bookmark);
		writeLevels(out, (byte) 1, countPos, version);
		return version + 1;
	}
}
