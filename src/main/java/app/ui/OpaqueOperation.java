package app.ui;

import java.nio.ByteBuffer;

/**
 * Base of the registered operations whose work this client cannot do: they are decoded and
 * stored like any Transaction2 (the chunks of their own level are kept and written back), but
 * running one fails the transaction with a CacheException naming it, so nothing is committed in
 * its name.
 */
public abstract class OpaqueOperation extends Transaction2 {

	protected OpaqueOperation() {
	}

	protected OpaqueOperation(ElementKey owner, ElementKey... extraKeys) {
		super(owner, extraKeys);
	}

	protected OpaqueOperation(Element2... records) {
		super(records);
	}

	@Override
	protected void performWork(ExtrasHolder holder) throws CacheException {
		throw new CacheException(getClass().getSimpleName() + " (operation " + getType()
				+ ") cannot be performed by this client", false);
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		byte count = buf.get();
		for (byte i = 0; i < count; i++) {
			int len = Codec2.readChunkLength(buf);
			int code = buf.getInt();
			int pos = buf.position();
			addChunk(buf, len, code, level);
			skipChunkRemainder(buf, pos, len, code);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int level = super.writeBody(buf);
		int countPos = writePlaceholder(buf);
		writeLevels(buf, (byte) 0, countPos, level);
		return level + 1;
	}
}
