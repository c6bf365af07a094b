package app.ui;

import java.nio.ByteBuffer;

/**
 * A record of something done to an element, passed between client and server inside messages
 * (action lists, plans, stamps, notifications). On the wire an action is a kind byte followed by
 * the body of that kind; read(ByteBuffer) picks the class from the kind byte.
 */
public abstract class Action {
	/** Kind byte of an ActionRecord. */
	public static final byte KIND_RECORD = 1;
	/** Kind byte of a BatchAction. */
	public static final byte KIND_BATCH = 2;
	/** Kind byte of a TimedAction. */
	public static final byte KIND_TIMED = 3;

	/** The kind byte that read(ByteBuffer) dispatches on. */
	protected abstract byte getKind();

	/** Writes the fields after the kind byte. */
	protected abstract void writeBody(ByteBuffer buf);

	/** The user who acted. */
	public abstract ElementKey getOwner();

	/** The element acted on, or the acting user when there is none. */
	public ElementKey getOwnerOrTarget() {
		return getOwner();
	}

	public final void toBytes(ByteBuffer buf) {
		buf.put(getKind());
		writeBody(buf);
	}

	public static Action read(ByteBuffer buf) {
		byte kind = buf.get();
		switch (kind) {
		case KIND_RECORD:
			return new ActionRecord(buf);
		case KIND_BATCH:
			return new BatchAction(buf);
		case KIND_TIMED:
			return new TimedAction(buf);
		default:
			throw new IllegalArgumentException("Unknown action kind " + kind);
		}
	}
}
