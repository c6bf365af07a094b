/*
 * Writes each long key and int stamp of a map into a buffer as 12 bytes, visiting every entry
 * because execute always returns true.
 */
package app.ui;

import gnu.trove.TLongIntProcedure;

import java.nio.ByteBuffer;

class EntryWriter2 implements TLongIntProcedure {
	final StampMap stampMap;
	private final ByteBuffer buf;

	EntryWriter2(final StampMap stampMap,
			final ByteBuffer buf) {
		this.stampMap = stampMap;
		this.buf = buf;
	}

	public boolean execute(final long k, final int v) {
		buf.putLong(k);
		buf.putInt(v);
		return true;
	}
}
