package app.ui;

import java.nio.ByteBuffer;

/**
 * A fragment fetched from a server that stores it (see TransferHandler2.startServers). Unlike a
 * NodeTransfer it needs no offer: the transfer starts at once, and whatever ends it is counted in
 * the download's counters once.
 */
public class ServerTransfer extends BaseTransfer {

	private ConnectionState2 state = ConnectionState2.MAYBE_ONLINE;

	public ServerTransfer(TransferNode handler, BandwidthMonitor2 sink, Key fileHash, FragmentTuple fragment) {
		super(sink, handler, fileHash, fragment);
	}

	/** Opens the transfer of the fragment's missing packets from the server. */
	void start() throws NotConnectedException, InterruptedException {
		assert state == ConnectionState2.MAYBE_ONLINE;
		state = ConnectionState2.TRANSFERRING;
		sink.onRequestStarted();
		request = handler.startTransfer(fragment.getAddress(), fragment.getKey(), handler.getChannel(fragment.getNumber()), this);
		notifyChanged();
	}

	public boolean isRunning() {
		return state == ConnectionState2.TRANSFERRING;
	}

	/** Given up because more requests run than are needed: not counted as a failure. */
	void stop() {
		if (end(ConnectionState2.MAYBE_ONLINE))
			sink.onServerTransferEnd(true);
	}

	public void deliver(Address source, int block, ByteBuffer data) {
		handler.sendFragment(fragment.getNumber(), block, data, false);
	}

	@Override
	public void finish() {
		if (end(ConnectionState2.COMPLETED))
			sink.onFragmentCompleted();
	}

	@Override
	public void onStart() {
		if (end(ConnectionState2.MAYBE_ONLINE))
			sink.onServerTransferEnd(false);
	}

	public void onStop() {
		onStart();
	}

	private synchronized boolean end(ConnectionState2 next) {
		if (state != ConnectionState2.TRANSFERRING)
			return false;
		state = next;
		if (next == ConnectionState2.COMPLETED)
			dropRequest();
		else
			endTransfer();
		notifyChanged();
		return true;
	}

	@Override
	public int getStateIndex() {
		return state.ordinal();
	}

	@Override
	public String toString() {
		return "server " + super.toString() + " " + state;
	}
}
