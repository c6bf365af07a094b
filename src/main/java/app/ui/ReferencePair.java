/*
 * An immutable pair of a PieceId and a BlockHash, read from and written to a ByteBuffer in that
 * order, with equality and hashing over both parts.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReferencePair {
	private static final Logger	log	=
											LoggerFactory.getLogger(ReferencePair.class);
	private final PieceId				primary;
	private final BlockHash				secondary;

	public ReferencePair(final PieceId primary, final BlockHash secondary) {
		assert primary != null;
		assert secondary != null;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Reads primary and then secondary from the current position, which is the same order toBytes
	 * writes them in.
	 */
	public ReferencePair(final ByteBuffer bb) {
		this.primary = new PieceId(bb);
		this.secondary = new BlockHash(bb);
	}

	public BlockHash getSecondary() {
		return this.secondary;
	}

	public void toBytes(final ByteBuffer bb) {
		this.primary.toBytes(bb);
		this.secondary.toBytes(bb);
	}

	public static ReferencePair parse(final ByteBuffer bb) {
		return new ReferencePair(bb);
	}

	@Override
	public int hashCode() {
		return this.primary.hashCode() ^ this.secondary.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		// A null argument or one of another class is logged as an error with a stack trace, and
		// then gives false.
		if (o == null || getClass() != o.getClass()) {
			log.error("Equals was called with " + o + " as argument. This is most likely a bug.", new Exception());
			return false;
		}
		final ReferencePair other = (ReferencePair) o;
		return this.primary.equals(other.primary) && this.secondary.equals(other.secondary);
	}

	@Override
	public String toString() {
		return this.primary + ", " + this.secondary;
	}
}
