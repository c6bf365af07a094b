/*
 * Splits a target's stamp entries into ElementStampMessages for a user, at most 20 per message,
 * and keeps the unsent remainder.
 */
package app.ui;

public class HandlerBatcher {
	private final ElementKey owner;

	private final ElementKey target;

	private StampEntry[] handlers;

	public HandlerBatcher(final ElementKey owner, final ElementKey target, final StampEntry[] handlers) {
		this.owner = owner;
		this.target = target;
		this.handlers = handlers;
	}

	public boolean hasNext() {
		return this.handlers.length > 0;
	}

	// hands out the remaining hints in batches of at most 20
	public ElementStampMessage takeBatch(final ElementKey user) {
		// With 45 entries, successive calls return 20, 20, then 5, after which hasNext is false.
		if (this.handlers.length > 20) {
			final StampEntry[] batch = new StampEntry[20];
			System.arraycopy(this.handlers, 0, batch, 0, batch.length);
			final StampEntry[] rest = new StampEntry[this.handlers.length - batch.length];
			System.arraycopy(this.handlers, batch.length, rest, 0, rest.length);
			this.handlers = rest;
			return new ElementStampMessage(user, this.owner, this.target, batch);
		}
		try {
			return new ElementStampMessage(user, this.owner, this.target, this.handlers);
		} finally {
			// Runs after the message is built from the whole array, so the message keeps that
			// array and the batcher is left empty.
			this.handlers = new StampEntry[0];
		}
	}

}
