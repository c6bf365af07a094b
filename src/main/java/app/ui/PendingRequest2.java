/*
 * Captures a peer's fragment request (ref, owner ref, fragment length and rate) and turns it into
 * a send session when createTransfer is called. createTransfer opens a limited stream, sends the
 * peer a PieceMessage with the session's rate, the owner ref, the wanted bits and the length, and
 * schedules a ResendTask that repeats that message while the session has not started. Instances
 * are ordered by rank through compareTo.
 */
package app.ui;

public class PendingRequest2 implements TransferFactory2 {
	final Address peer;
	private final SharedReference handlerRef;
	private final LocalReference ref;
	private final int flags;
	private final int rank;
	final TransferManager sender;

	public PendingRequest2(TransferManager sender, Address peer,
			FragmentRateMessage request) throws TransferException, CryptoException {
		this.peer = peer;
		this.ref = request.getRef();
		// The request's fragment length is kept here and passed on as the stream's flags argument.
		this.flags = request.getFragmentLen();
		this.handlerRef = request.getOwnerRef();
		this.rank = request.getRate();
		this.sender = sender;
	}

	public int getPriority() {
		return this.rank;
	}

	/**
	 * Creates a new send operation based on the partial request
	 * 
	 * @return the new send session
	 */
	public TransferHandle createTransfer(ChunkRequester spec,
			BitField available, BitField want, int length) {
		assert spec != null;
		SendSession result = this.sender.openStreamWithLimit(this.peer, this.ref,
				this.handlerRef, this.flags, available, want, length, spec,
				5000 + 1000);
		// A length of -1 is sent as 0 in the piece message.
		PieceMessage response = new PieceMessage(result.getAccountantRate(), this.handlerRef, want, length == -1 ? 0 : length);
		this.sender.getNode().deliver(this.peer, response, false);
		// Scheduled with 1000 and 1000 ms. ResendTask redelivers this same message only while the
		// session has not started.
		OverdueWatcher.INSTANCE.schedule(1000, 1000, new ResendTask(this, result,
				response));
		return result;
	}

	public int compareRank(TransferFactory2 r) {
		assert r != null;
		// Plain subtraction puts a lower rank first: rank 2 against rank 5 gives -3.
		return getPriority() - r.getPriority();
	}

	/**
	 * @see java.lang.Comparable#compareTo(T)
	 */
	@Override
	public int compareTo(Object o) {
		return compareRank((TransferFactory2) o);
	}

}
