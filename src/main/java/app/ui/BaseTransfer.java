package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One fragment being fetched from one source for a download (see TransferHandler2). It is the
 * receiver of the chunk transfer it starts (request): a finished line drops the request, an error
 * resets it, and the subclass decides what follows. The counts of the download (sink) and the
 * handler's observers are told of every change.
 */
public abstract class BaseTransfer implements ChunkRequester {

	private static final Logger log = LoggerFactory.getLogger(BaseTransfer.class);

	/** The download's counters. */
	final BandwidthMonitor2 sink;
	/** Sends offers and fragments and runs the callbacks. */
	final TransferNode handler;
	/** The key of the file the fragment belongs to. */
	final Key fileHash;
	final FragmentTuple fragment;
	/** The running chunk transfer, null while none runs. */
	volatile TransferHandle request;

	protected BaseTransfer(BandwidthMonitor2 sink, TransferNode handler, Key fileHash, FragmentTuple fragment) {
		this.sink = sink;
		this.handler = handler;
		this.fileHash = fileHash;
		this.fragment = fragment;
	}

	public FragmentTuple getFragment() {
		return fragment;
	}

	/**
	 * The packet of the fragment being received, or -1 while no transfer runs.
	 */
	public int getStatus() {
		TransferHandle current = request;
		return current == null ? -1 : current.getCompleted();
	}

	/** The ordinal of the transfer's state, for the status views. */
	public abstract int getStateIndex();

	/**
	 * Ends the running transfer.
	 *
	 * @return whether one was running
	 */
	public boolean endTransfer() {
		TransferHandle current = request;
		request = null;
		if (current == null)
			return false;
		current.end();
		return true;
	}

	/** The transfer failed or stalled: it is ended, so that it can be tried again. */
	public void resetRequest() {
		endTransfer();
	}

	/** The transfer is done: its handle is let go. */
	public void dropRequest() {
		request = null;
	}

	/** The transfer covers the whole line: one packet per bit of the fragment's channel. */
	public int getLength(int lineIndex) {
		return handler.getChannel(fragment.getNumber()).size();
	}

	/** The session gives itself to its receiver when it opens; nothing to keep. */
	public void onError(Object session) {
	}

	/** The session gave up the line before it was complete. */
	public void onStart() {
		log.debug("transfer of {} aborted", this);
		resetRequest();
	}

	/** The line is complete. */
	public void finish() {
		dropRequest();
	}

	/** Tells the handler's observers that the transfers changed. */
	protected void notifyChanged() {
		if (handler instanceof TransferObserver2)
			((TransferObserver2) handler).notifyUpdate();
	}

	/** Tells the handler's observers that a request went to the node. */
	protected void notifyAdded(NodeId node) {
		if (handler instanceof TransferObserver2)
			((TransferObserver2) handler).addListener(node);
	}

	/** Tells the handler's observers that the node answered (an accepted offer, a block). */
	protected void notifyRemoved(NodeId node) {
		if (handler instanceof TransferObserver2)
			((TransferObserver2) handler).removeListener(node);
	}

	@Override
	public String toString() {
		return "fragment " + fragment.getNumber() + " of " + fileHash + " from " + fragment.getEffectiveStorageNodeId();
	}
}
