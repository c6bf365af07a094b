/*
 * A transaction built from one key passed twice, whose work and commit add nothing to the base
 * behaviour. Its body holds an empty field list after the base fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PlaceholderMessage extends Transaction2 {

	public PlaceholderMessage(ElementKey key) {
		super(key, key);
	}

	/**
	 * No work here; any effect comes from the base transaction.
	 */
	protected void performWork(ExtrasHolder extras) {
	}

	/**
	 * Adds nothing beyond the base call.
	 */
	protected void onCommit(TransactionLocks locks, TransactionBundle bundle) {
		super.onCommit(locks, bundle);
	}

	public short getType() {
		return 190;
	}

	public PlaceholderMessage() {
	}

	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);
		// No fields of its own: every tag goes to addChunk.
		byte extCount = buffer.get();
		for (int i = 0; i < extCount; i++) {
			int fieldStart = Codec2.readChunkLength(buffer);
			int tag = buffer.getInt();
			int dataPos = buffer.position();
			switch (tag) {
			default:
				addChunk(buffer, fieldStart, tag, offset);
			}
			skipChunkRemainder(buffer, dataPos, fieldStart, tag);
		}
		return offset + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int offset = super.writeBody(buffer);
		byte extCount = 0;
		int fieldStart = writePlaceholder(buffer);
		// With extCount at 0, the body holds no fields of its own.
		writeLevels(buffer, extCount, fieldStart, offset);
		return offset + 1;
	}
}
