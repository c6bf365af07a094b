package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fragment requests of one download (DownloadJob2): a ServerTransfer per fragment a server
 * stores and a NodeTransfer per fragment a node stores. Each fragment is one line of packets; what
 * arrives goes to the assembler's writer, and the line's channel records it. The transfers reach
 * the network, the job's task queue and the status observers through this handler.
 */
public class TransferHandler2 implements TransferNode, TransferObserver2 {

	private static final Logger log = LoggerFactory.getLogger(TransferHandler2.class);

	private final DownloadJob2 job;
	private final BandwidthMonitor2 monitor;
	private final Key fileKey;
	private final BlockAssembler assembler;
	private final StorageManager storage;
	private final FragmentArray fragments;
	private final Progress progress;
	private final boolean verifyOnly;
	/** Per fragment number, the packets of its line that arrived. */
	private final BitField[] channels;
	private final ArrayList<ServerTransfer> servers = new ArrayList<ServerTransfer>();
	private final ArrayList<NodeTransfer> nodes = new ArrayList<NodeTransfer>();
	private final CopyOnWriteArrayList<TransferObserver2> listeners = new CopyOnWriteArrayList<TransferObserver2>();
	private boolean transfersCreated;
	/** The last packet wanted; lowered when a block is asked for (BlockRequestTask). */
	private volatile int limit;

	public TransferHandler2(DownloadJob2 job, BandwidthMonitor2 monitor, Key fileKey, int fragSize,
			BlockAssembler assembler, StorageManager storage, FragmentArray fragments, Progress progress,
			boolean verifyOnly) {
		this.job = job;
		this.monitor = monitor;
		this.fileKey = fileKey;
		this.assembler = assembler;
		this.storage = storage;
		this.fragments = fragments;
		this.progress = progress;
		this.verifyOnly = verifyOnly;
		// One packet of 1024 bytes per block in every fragment.
		this.limit = fragSize / 1024 - 1;
		this.channels = new BitField[fragments.getSize()];
		assembler.getWriter().readLines(channels);
	}

	public void addListener(TransferObserver2 listener) {
		listeners.add(listener);
	}

	/**
	 * A ServerTransfer for every fragment a server stores, a NodeTransfer for every one a node
	 * stores. Deleted or unplaced fragments get none.
	 */
	private synchronized void createTransfers() {
		if (transfersCreated)
			return;
		transfersCreated = true;
		for (FragmentTuple tuple : fragments.nonNullTuples()) {
			if (tuple.isUnused())
				continue;
			if (tuple.isServer())
				servers.add(new ServerTransfer(this, monitor, fileKey, tuple));
			else
				nodes.add(new NodeTransfer(this, monitor, fileKey, tuple));
		}
	}

	/**
	 * Starts up to budget server transfers for fragments that still miss packets.
	 *
	 * @return the part of the budget no server could take
	 */
	public synchronized int startServers(int budget) throws NotConnectedException, InterruptedException {
		createTransfers();
		int started = 0;
		for (ServerTransfer transfer : servers) {
			if (started >= budget)
				break;
			if (transfer.getStateIndex() == ConnectionState2.MAYBE_ONLINE.ordinal()
					&& getChannel(transfer.getFragment().getNumber()).hasUnset()) {
				transfer.start();
				started++;
			}
		}
		return budget - started;
	}

	/** Stops up to count running server transfers, the last started first. */
	public synchronized void stopServers(int count) {
		for (int i = servers.size() - 1; i >= 0 && count > 0; i--) {
			ServerTransfer transfer = servers.get(i);
			if (transfer.isRunning()) {
				transfer.stop();
				count--;
			}
		}
	}

	/** Lets up to count node transfers send their offer. */
	public synchronized void startNodes(int count) {
		createTransfers();
		for (NodeTransfer transfer : nodes) {
			if (count <= 0)
				break;
			if (transfer.tryRequest())
				count--;
		}
	}

	/** Ends every transfer; the download stops. */
	public synchronized void stopAll() {
		stopServers(servers.size());
		for (NodeTransfer transfer : nodes)
			transfer.endTransfer();
		listeners.clear();
	}

	/** Every transfer of the download, for the fragment views. */
	public synchronized Collection getRequests() {
		ArrayList<BaseTransfer> all = new ArrayList<BaseTransfer>(servers);
		all.addAll(nodes);
		return all;
	}

	/** The node transfers, one per storing node, for the node status view. */
	public synchronized Collection getTransfers() {
		return new ArrayList<BaseTransfer>(nodes);
	}

	/** The number of nodes expected to deliver a fragment. */
	public synchronized int getExpectedNodes() {
		createTransfers();
		return nodes.size();
	}

	/** The fragment numbers of the server transfers still running. */
	public synchronized short[] getPendingBlocks() {
		ArrayList<Short> pending = new ArrayList<Short>();
		for (ServerTransfer transfer : servers)
			if (transfer.isRunning())
				pending.add(transfer.getFragment().getNumber());
		short[] result = new short[pending.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = pending.get(i);
		return result;
	}

	/** The packet (block) the running transfers are at, the lowest of them; -1 when none runs. */
	public synchronized int getCurrentPiece() {
		int piece = -1;
		for (Object transfer : getRequests()) {
			int status = ((BaseTransfer) transfer).getStatus();
			if (status >= 0 && (piece < 0 || status < piece))
				piece = status;
		}
		return piece;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void logStatus() {
		log.debug("{}: {}, {}", fileKey, monitor.getInfo(), progress);
	}

	// TransferNode

	public void sendFragment(short fragment, int block, ByteBuffer b, boolean throttle) {
		BitField channel = getChannel(fragment);
		synchronized (channel) {
			channel.set(block);
		}
		assembler.getWriter().putData(fragment, block, b, !throttle);
	}

	public void sendOffer(Prefix hashKeyPrefix, Address serverKeyKey, RequestSink sink) {
		// The transfer retries on its own (NodeTransfer.resetRequest).
		storage.sendRequestWithRetry(new PartialKey(hashKeyPrefix, fileKey), serverKeyKey, sink, 0, 0);
	}

	public TransferHandle startTransfer(Address serverKeyKey, Prefix hashKeyPrefix, BitField received, ChunkRequester handler) throws NotConnectedException, InterruptedException {
		return storage.startTransfer(serverKeyKey, new PartialKey(hashKeyPrefix, fileKey), 0, limit, getConnectionInfo(),
				received, handler, 0, 0);
	}

	public BitField getChannel(short fragment) {
		return channels[fragment];
	}

	public void scheduleAction(Task callback) {
		job.enqueue(callback);
	}

	public int getLastBlock() {
		return limit;
	}

	/** The packets whose blocks are complete already, so no line needs to send them. */
	public BitField getConnectionInfo() {
		return assembler.getWriter().getTracker().getCompleteBlocks();
	}

	/** The fragment is lost at its node: its transfer is dropped. */
	public synchronized void removeChannel(short fragment) {
		for (int i = nodes.size() - 1; i >= 0; i--)
			if (nodes.get(i).getFragment().getNumber() == fragment)
				nodes.remove(i);
		notifyUpdate();
	}

	// TransferObserver2: the transfers' changes go to the observers

	public void notifyUpdate() {
		for (TransferObserver2 listener : listeners)
			listener.notifyUpdate();
	}

	public void addListener(NodeId sender) {
		for (TransferObserver2 listener : listeners)
			listener.addListener(sender);
	}

	public void removeListener(NodeId sender) {
		for (TransferObserver2 listener : listeners)
			listener.removeListener(sender);
	}

	@Override
	public String toString() {
		return "requests: servers " + servers.size() + ", nodes " + nodes.size() + ", limit " + limit
				+ (verifyOnly ? ", verify only" : "");
	}
}
