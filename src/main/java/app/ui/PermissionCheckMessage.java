/*
 * Checks, without changing anything, that the locked folder access has requiredKey assigned. When
 * it hasn't, performWork throws DuplicateException. The class writes no fields of its own.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PermissionCheckMessage extends Transaction2 {
	private ElementKey requiredKey;

	public PermissionCheckMessage(ElementKey key, ElementKey requiredKey) {
		super(key, key);
		this.requiredKey = requiredKey;
	}

	protected boolean isRetryable() {
		return true;
	}

	/**
	 * Lock 0 must be a FolderAccess. When the key is assigned, the method returns without side
	 * effects.
	 */
	protected void performWork(ExtrasHolder extras) throws DuplicateException {
		FolderAccess access = (FolderAccess) extras.getOriginalLocks()[0];
		if (!access.isAssigned(requiredKey))
			throw new DuplicateException();
	}

	public short getType() {
		return 224;
	}

	public PermissionCheckMessage() {
	}

	public int readBody(ByteBuffer buffer) {
		int offset = super.readBody(buffer);
		// One signed count byte, then each field as id, int tag and data; unknown tags go to
		// addChunk and skipChunkRemainder checks each one.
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
		// extCount is 0, so only the base fields and an empty field list are written.
		writeLevels(buffer, extCount, fieldStart, offset);
		return offset + 1;
	}
}
