/*
 * Adds a reference to targetKey on a single locked parent folder. The operation can be retried,
 * and its serialized body carries no fields of its own beyond the base transaction.
 */
package app.ui;

public class EnsureKeyOp extends Transaction2 {
	private KeyPair targetKey;

	public EnsureKeyOp(LinkedFolder currentParent, KeyPair targetKey) throws ItemException, CacheException {
		// The lock set is just the parent, so performWork finds it at locks[0].
		super(currentParent.getOwnerKey(), currentParent.key());
		this.targetKey = targetKey;
	}

	@Override
	protected boolean isRetryable() {
		// Marked retryable.
		return true;
	}

	@Override
	protected void performWork(ExtrasHolder kj) {
		Element2[] locks = kj.getOriginalLocks();
		LinkedFolder src = (LinkedFolder) locks[0];
		// The whole work of the operation is this one reference added to the locked parent.
		src.addRef(targetKey);
	}

	@Override
	public short getType() {
		// Type code that identifies this operation's messages.
		return 234;
	}

	public EnsureKeyOp() {
		super();
	}

	/**
	 * This op has no fields of its own, so the header count is always 0 and readBody hands every
	 * block to addChunk.
	 */
	@Override
	public int writeBody(java.nio.ByteBuffer buf) {
		int position = super.writeBody(buf);

		int fieldCount = 0;
		int fieldStart = writePlaceholder(buf);

		byte header = (byte) fieldCount;
		writeLevels(buf, header, fieldStart, position);
		return position + 1;
	}

	@Override
	public int readBody(java.nio.ByteBuffer buf) {
		int position = super.readBody(buf);
		byte header = buf.get();
		for (int i = 0; i < header; i++) {
			int name = Codec2.readChunkLength(buf);
			int value = buf.getInt();
			int pos = buf.position();
			switch (value) {
			default:
				addChunk(buf, name, value, position);
			}
			skipChunkRemainder(buf, pos, name, value);
		}
		return position + 1;
	}

}
