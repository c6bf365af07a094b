/*
 * Holds what is needed to stream one DataSource to a peer. send passes the stored node, source and
 * references, plus the caller's bitfield, block count and rank, to TransferManager.createTransfer
 * with no result listener. Timeout and cancel callbacks do nothing.
 */
package app.ui;

public class ChunkSender implements ChunkHolder {

	private DataSource chunk;
	private NetworkNode transport;
	private LocalReference ref;
	private SharedReference handlerRef;
	private Address peer;

	public ChunkSender(NetworkNode transport, Address peer,
			LocalReference ref, SharedReference handlerRef,
			DataSource chunk) {
		this.chunk = chunk;
		this.transport = transport;
		this.ref = ref;
		this.handlerRef = handlerRef;
		this.peer = peer;
	}

	public void send(TransferManager sender, Address source,
			BitField available, int blocks, final int rank) {
		sender.createTransfer(this.transport, this.chunk, available, source,
				this.ref, this.handlerRef, blocks, rank, null);
	}

	/**
	 * @see app.ui.ChunkHolder#cancelChunk(int)
	 */
	@Override
	public void cancelChunk(int id) {
		// nothing to do;
	}

	@Override
	public boolean handleRequest(Address target) {
		// Only requests from the stored peer address are accepted.
		return this.peer.matches(target);
	}

	@Override
	public void requestChunk(int id) {
		// nothing to do
	}

	@Override
	public int getPending() {
		// TimedHandler builds its deadline from this value, so a sender waits three times the
		// default timeout before it counts as expired.
		return ChunkHolder.TIMEOUT * 3;
	}

}
