package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands an upload job the fragments of its file that still have to be placed, one per open call:
 * the next fragment index the job's array lacks (a server copy for a server upload, a storage
 * node for a node upload) is erasure-coded from the local file by a FragmentFactory, keyed by the
 * short hash of its data, and given the tracker's upload permission that names a receiver for
 * that key. When no index is left, open throws FragmentUnavailableException.
 */
public class FragmentPool {

	private static final Logger log = LoggerFactory.getLogger(FragmentPool.class);

	private final NetworkNode connection;

	private final FragmentArray fragments;

	private final BigLocalFile source;

	private final DownloadConfig layout;

	private final boolean offline;

	private final FragmentFactory factory;

	/** Fragments handed out and not yet deleted, so deleteCached can drop their data. */
	private final List<ArraySource> cached = new ArrayList<ArraySource>();

	private short next = 0;

	private boolean uploadCorrupt = false;

	/**
	 * @param nativeCoder passed to the factory: the job's active flag selects the native coder
	 */
	public FragmentPool(NetworkNode connection, FragmentArray fragments, LocalFile source, DownloadConfig layout,
			boolean nativeCoder, boolean offline) {
		this.connection = connection;
		this.fragments = fragments;
		this.source = (BigLocalFile) source;
		this.layout = layout;
		this.offline = offline;
		// Only encode is used, which needs no connection.
		this.factory = new FragmentFactory(null, this.source, layout, nativeCoder, false);
	}

	/**
	 * With the mode set, each fragment's data is altered after it was keyed, so the stored copy
	 * fails its hash check (FragmentTask marks such fragments deleted once uploaded).
	 */
	public void setFilterMode(boolean uploadCorrupt) {
		this.uploadCorrupt = uploadCorrupt;
	}

	public Fragment open(ClientFileTracker tracker) throws FragmentException, FragmentUnavailableException,
			NotConnectedException, ChainedIOException {
		short index = nextIndex();
		CachedFragment[] coded;
		try {
			coded = factory.encode(new int[] { index });
		} catch (IOException e) {
			throw new FragmentException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new FragmentException(new InterruptedIOException("encoding fragment " + index));
		}
		byte[] data = coded[0].getData();
		HashDigest digest = new HashDigest(ByteConstants.footerMarker);
		Prefix key;
		try {
			digest.update(data);
			key = digest.digestAsShortHash();
		} finally {
			digest.dispose();
		}
		if (uploadCorrupt) {
			data[0] ^= (byte) 0xff;
		}
		Permission2 permission = requestPermission(tracker, key, index);
		if (permission == null) {
			log.warn("no receiver for fragment " + index + " of " + source.getHash());
			throw new FragmentUnavailableException();
		}
		ArraySource stream = new ArraySource(data);
		synchronized (cached) {
			cached.add(stream);
		}
		return new Fragment(permission, index, key, stream, layout.getFragSize());
	}

	/**
	 * The next index up to sliceN whose fragment the job has not placed yet.
	 */
	private synchronized short nextIndex() throws FragmentUnavailableException {
		while (next < layout.getSliceN()) {
			short index = next++;
			FragmentTuple tuple = fragments.getTuple(index);
			if (tuple == null || !(offline ? tuple.isServer() : tuple.hasStorageNode())) {
				return index;
			}
		}
		throw new FragmentUnavailableException();
	}

	/**
	 * Asks the tracker for the upload permissions of one fragment key and waits; returns the one
	 * that names a receiver for the key, or null.
	 */
	private Permission2 requestPermission(ClientFileTracker tracker, Prefix key, short index)
			throws NotConnectedException, ChainedIOException, FragmentException {
		PermissionRelay relay = new PermissionRelay();
		tracker.getScheduler().sendPermissionPair(relay, connection.open(), source.getHash(), new Prefix[] { key },
				new short[] { index }, true);
		try {
			relay.awaitResult();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new FragmentException(new InterruptedIOException("waiting for permission of fragment " + index));
		}
		if (relay.second != null && relay.second.matchesHash(key) && relay.second.findReceiver(key) != null) {
			return relay.second;
		}
		if (relay.first != null && relay.first.matchesHash(key) && relay.first.findReceiver(key) != null) {
			return relay.first;
		}
		return null;
	}

	/**
	 * Drops the data of the fragments handed out.
	 */
	public void deleteCached() throws IOException {
		synchronized (cached) {
			for (ArraySource stream : cached) {
				stream.close();
				stream.delete();
			}
			cached.clear();
		}
	}

	/**
	 * Ends the pool: no more fragments are handed out. Fragments already handed out stay with
	 * their workers.
	 */
	public synchronized void dispose() {
		next = layout.getSliceN();
	}

	/** Receives both permission versions of a permission pair request. */
	static class PermissionRelay extends ResponseFuture implements PermissionPairListener {
		FilePermissionV1 first;
		FilePermissionV2 second;

		public void onPermissionPair(FilePermissionV1 fp1, FilePermissionV2 fp2) {
			first = fp1;
			second = fp2;
			signal();
		}
	}

	/** A fragment's coded data in memory. */
	static class ArraySource implements ByteSource {
		private byte[] data;

		ArraySource(byte[] data) {
			this.data = data;
		}

		public synchronized int getSize() {
			return data == null ? 0 : data.length;
		}

		public synchronized ByteBuffer readSlice(int offset, int len) throws IOException {
			if (data == null) {
				throw new IOException("fragment data deleted");
			}
			return ByteBuffer.wrap(data, offset, len).slice();
		}

		public void close() throws IOException {
		}

		public synchronized boolean delete() {
			boolean had = data != null;
			data = null;
			return had;
		}
	}
}
