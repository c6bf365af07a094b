/*
 * Sends this node's request data as one transfer once a receiver answers. startFromRequest reads
 * the owner ref, receiver id, ref and rate from a rate message. startSend then puts the listener's
 * requests in an Envelope2 inside a BufferSource and starts a transfer with this object as its
 * ResultListener3. accept records acceptance and reports data at once, without a transfer. The
 * first of these two calls sets the accepted flag and later calls do nothing. Data and error
 * callbacks pass the key and receiver id on to the TransferListener2. requestChunk reports a
 * timeout error, and abort stops the transfer if one exists.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

public class RecordSender implements ConnectionCallback, Abortable,
		ResultListener3 {

	private final TransferListener2 listener;
	private final TransferManager sender;
	private final ByteSource settings;
	private final PartialKey ref;
	private NodeId recId;
	private final SharedReference handlerRef;
	private BlockSender operation;
	private PacketSink connection;
	/**
	 * Set by the first startSend or accept, so at most one transfer or acceptance happens.
	 */
	private boolean accepted;

	public RecordSender(TransferManager sender, PartialKey ref,
			ByteSource settings, TransferListener2 listener,
			SharedReference handlerRef) {
		this.accepted = false;
		this.listener = listener;
		assert sender != null;
		this.ref = ref;
		this.sender = sender;
		this.handlerRef = handlerRef;
		this.settings = settings;
		// The transfer manager's node is used until onConnected supplies a ConnectionHandler;
		// startSend uses whichever is current at that point.
		this.connection = sender.getNode();
	}

	@Override
	public void onConnected(ConnectionHandler connection) {
		this.connection = connection;
	}

	public void onRecord(Address target, NodeId rid, byte freq) {
	}

	public void startFromRequest(ReceiverRateMessage request, Address destination) {
		startSend(request.getOwnerRef(), request.getReceiverId(),
				request.getRef(), destination, request.getRate());
	}

	private void startSend(SharedReference ownerRef, NodeId rid, LocalReference ref, Address destination, int rank) {
		if (!this.accepted) {
			this.accepted = true;
			this.recId = rid;
			// getData writes a version byte and the payload into a 1200-byte buffer, flipped and
			// ready to read.
			Envelope2 om = new Envelope2(
					this.listener.getRequests());
			ByteBuffer buf = om.getData();
			DataSource r = new BufferSource(buf,
					this.settings);
			// Called with a null bitfield, 0 blocks and this object as listener, so transfer
			// results come back through onData and onError.
			this.operation = this.sender.createTransfer(this.connection, r,
					null, destination, ref, ownerRef, 0, rank, this);
		}
	}

	public void accept(Address source, NodeId rid) {
		if (!this.accepted) {
			this.accepted = true;
			this.recId = rid;
			// Acceptance without a transfer reports data at once with ref 0.
			onData(source, 0);
		}
	}

	/**
	 * @see app.ui.ResultListener3#onData(Address, int)
	 */
	@Override
	public void onData(Address target, int ref) {
		// The listener can be null; these callbacks then do nothing.
		if (this.listener != null)
			this.listener.onData(this.ref, this.recId);
	}

	/**
	 * @see app.ui.ResultListener3#onError(Exception, int)
	 */
	@Override
	public void onError(Exception ioe, int ref) {
		if (this.listener != null)
			this.listener.onError(ioe);
	}

	/**
	 * @see app.ui.ResultListener3#onAck(int)
	 */
	@Override
	public void onAck(int ref) {
	}

	/**
	 * @see app.ui.ChunkHolder#requestChunk(int)
	 */
	@Override
	public void requestChunk(int id) {
		// A timeout becomes an IOException. Before any transfer exists, the destination is shown
		// as ?.
		if (this.listener != null)
			this.listener.onError(new IOException(
					"Timeout: ref = "
							+ id
							+ ", "
							+ (this.operation == null ? "?"
									: this.operation.getDestination()) + ", "
							+ this.recId));
	}

	/**
	 * @see app.ui.ChunkHolder#cancelChunk(int)
	 */
	@Override
	public void cancelChunk(int id) {
		// Cancellation is expected only after acceptance; with assertions on, an earlier cancel
		// fails here.
		assert this.accepted;
	}

	@Override
	public boolean handleRequest(Address target) {
		// Requests from any address are accepted, unlike holders that match a single peer.
		return true;
	}

	/**
	 * @see app.ui.Abortable#abort()
	 */
	@Override
	public void abort() {
		if (this.operation != null)
			this.operation.abort();
	}

public String toString() {
	StringBuilder ret = new StringBuilder();
	ret.append(getClass().getName()).append(":\n");
	ret.append("\tRef: ").append(this.handlerRef).append(":\n");
	ret.append("\trecId: ").append(this.recId).append(":\n");
	ret.append("\tkey: ").append(this.ref).append(":\n");
	ret.append("\taccepted: ").append(this.accepted);
	return ret.toString();
	}

	@Override
	public int getPending() {
		return ChunkHolder.TIMEOUT;
	}

}
