package app.ui;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The service host's blob store. Blob contents are read block by block from the block servers
 * (through the block dispatcher), with the blob's pieces described by the blob service on the
 * shared proxy session. Every downloaded block is kept in a local block cache: one file per block
 * in the blob folder, at most the configured capacity in bytes, the least recently used blocks
 * going first. New blobs are cut into pieces here and uploaded by the blob uploader once their
 * file is committed (see BlobUploader); the piece list of each blob seen here is kept beside the
 * blocks, so that the cached part of a blob is known in a later run.
 */
public class BidirectionalCache implements ExtendedBlobCache, BlockStore {

	private static final Logger log = LoggerFactory.getLogger(BidirectionalCache.class);

	/** Bytes of one block. */
	private static final int BLOCK_SIZE = 131072;

	/** Blocks of one piece. */
	private static final int BLOCKS_PER_PIECE = 32;

	private final File dir;

	private long capacity;

	/** Blob requests (piece lists, piece headers, flags) go out on the shared proxy session. */
	private final NodeVisitor3 blobService;

	private final TransferHandler pieceService;

	private final Downloader downloader;

	/** Cached block files by name, in access order: the first one is the least recently used. */
	private final LinkedHashMap<String, File> blocks = new LinkedHashMap<String, File>(16, 0.75f, true);

	/** The source of each blob opened for reading; it knows the blob's pieces once they are fetched. */
	private final Map<BlobId, ResourceLoader> sources = new HashMap<BlobId, ResourceLoader>();

	private HandleManager handles;

	private final BlobUploader uploads;

	private boolean disposed;

	/**
	 * @param proxy    the session the blob service is asked on
	 * @param driver   sends block requests to the block servers of each region
	 * @param dir      folder of the block cache; created when missing
	 * @param capacity bytes the block cache may hold; 0 keeps no blocks
	 */
	public BidirectionalCache(SharedProxyManager proxy, BlockDriver driver, File dir, long capacity) {
		this.dir = dir;
		this.capacity = Math.max(0, capacity);
		this.blobService = new TaskDispatcher2(proxy);
		this.pieceService = new TransferSender(proxy);
		this.downloader = new Downloader(this, driver);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			log.warn("Could not create the block cache folder " + dir);
		}
		this.uploads = new BlobUploader(new File(dir, "uploads"), blobService, pieceService, driver, this);
		// Blocks from earlier runs are kept, oldest first.
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
			for (File f : files) {
				if (f.isFile() && f.length() == BLOCK_SIZE) {
					blocks.put(f.getName(), f);
				}
			}
		}
		trim(this.capacity);
	}

	/**
	 * Cuts the stream (the blocks of a content as they are stored) into pieces of 32 blocks, keeps
	 * each piece for the uploader and returns the blob's reference, its range listing the pieces.
	 * Without a key the blob's key is derived from its pieces and size. The blob is uploaded once
	 * the file that refers to it is committed.
	 */
	public ContentRef open(InputStream in, BlobId key) throws IOException {
		ArrayList<PieceId> pieces = new ArrayList<PieceId>();
		MessageDigest digest = DefaultUploadContext.sha256();
		long size = 0;
		boolean end = false;
		while (!end) {
			Block[] blocks = new Block[BLOCKS_PER_PIECE];
			int filled = 0;
			for (; filled < blocks.length && !end; filled++) {
				byte[] data = new byte[BLOCK_SIZE];
				int read = 0;
				try {
					for (int n; read < data.length && (n = in.read(data, read, data.length - read)) >= 0;)
						read += n;
				} catch (EOFException e) {
					// a stream of blocks (BlockInputStream) ends so
				}
				end = read < data.length;
				if (read == 0)
					break;
				size += read;
				blocks[filled] = isZero(data) ? Block.EMPTY : new Block(data);
			}
			if (filled == 0 && !pieces.isEmpty())
				break;
			Arrays.fill(blocks, filled, blocks.length, Block.EMPTY);
			PieceId piece = new Table2(blocks).toKey();
			uploads.keep(piece, blocks);
			for (byte i = 0; i < filled; i++)
				store(new BlockKey(piece, i), blocks[i], false);
			pieces.add(piece);
			ByteBuffer b = ByteBuffer.allocate(64);
			piece.toBytes(b);
			digest.update(b.array(), 0, b.position());
		}
		if (key == null) {
			digest.update(ByteBuffer.allocate(8).putLong(size).array());
			key = new BlobId(new Key(Arrays.copyOf(digest.digest(), 20)));
		}
		BlockRange range = new BlockRange(key, pieces.toArray(new PieceId[pieces.size()]), size);
		keepRange(range);
		uploads.wake(2000);
		return new ContentRef(range, ElementKey.ROOT_SEVEN_ZERO, Digest2.EMPTY);
	}

	static boolean isZero(byte[] data) {
		for (byte b : data) {
			if (b != 0)
				return false;
		}
		return true;
	}

	public synchronized ChunkReader openReader(BlobIdData id) {
		ResourceLoader source = new ResourceLoader(blobService, pieceService, id);
		sources.put(id.getBlobId(), source);
		return new ChunkReader(source, downloader);
	}

	public void submit(FlagVisitor visitor, BlobIdData id) {
		blobService.visitFlag(visitor, id);
	}

	/**
	 * Counts the cached blocks of the blob's pieces, by the piece list a reader fetched or the one
	 * kept beside the blocks. Without a piece list nothing of the blob is known to be here, and the
	 * ratio is 0.
	 */
	public synchronized double ratioOf(BlobId key) {
		ResourceLoader source = sources.get(key);
		BlockRange range = source == null ? null : source.getInfo();
		if (range != null)
			keepRange(range);
		else
			range = keptRange(key);
		if (range == null || range.getPieceCount() == 0)
			return 0;
		// the blocks that hold the blob's bytes; the last piece's blocks past its end hold none
		long needed = Math.max(1, (range.getSize() + BLOCK_SIZE - 1) / BLOCK_SIZE);
		int held = 0;
		for (int p = 0; p < range.getPieceCount(); p++) {
			PieceId piece = range.getPieceId(p);
			for (byte i = 0; i < BLOCKS_PER_PIECE && (long) p * BLOCKS_PER_PIECE + i < needed; i++) {
				if (blocks.containsKey(fileName(new BlockKey(piece, i))))
					held++;
			}
		}
		return (double) held / needed;
	}

	public synchronized int getEntryCount() {
		return blocks.size();
	}

	public long getCacheSize() {
		return capacity;
	}

	public synchronized long getCachedSize() {
		return (long) blocks.size() * BLOCK_SIZE;
	}

	/**
	 * Takes the limit the object cache gives it (ObjectCache.trimTo: its half of the cache size the
	 * user sets) as its capacity, kept for later runs (UserPrefs), and removes the blocks over it.
	 */
	public synchronized void evict(long limit) {
		capacity = Math.max(0, limit);
		Settings2.get().getWriter().getConfig().setCapacity(capacity);
		Settings2.get().save();
		trim(capacity);
	}

	private synchronized void trim(long limit) {
		Iterator<File> oldest = blocks.values().iterator();
		while (getCachedSize() > limit && oldest.hasNext()) {
			File f = oldest.next();
			oldest.remove();
			if (!f.delete() && f.exists())
				log.warn("Could not delete cached block " + f);
		}
	}

	public void clearCache() {
		trim(0);
	}

	/**
	 * The handle manager hears of blob uploads (the blob uploader's upload manager tells it of
	 * each); the uploads of this machine start now.
	 */
	public synchronized void setHandleManager(HandleManager handles) {
		this.handles = handles;
		uploads.start(handles, DataApplication.currentNetwork().getLocalPeer());
	}

	public BlobUploader getUploads() {
		return uploads;
	}

	public void dispose() {
		uploads.dispose();
		close();
	}

	/** Keeps the piece list of a blob beside the blocks, once. */
	private void keepRange(BlockRange range) {
		File f = rangeFile(range.getBlobId());
		if (f.isFile())
			return;
		ByteBuffer b = ByteBuffer.allocate(64 + 32 * (range.getPieceCount() + range.getKeys().length));
		range.getStart().toBytes(b);
		try {
			Files.write(f.toPath(), Arrays.copyOf(b.array(), b.position()));
		} catch (IOException e) {
			log.warn("Could not keep the piece list of " + range, e);
		}
	}

	private BlockRange keptRange(BlobId key) {
		File f = rangeFile(key);
		try {
			return f.isFile() ? BlockRange.read(ByteBuffer.wrap(Files.readAllBytes(f.toPath()))) : null;
		} catch (IOException | RuntimeException e) {
			log.warn("Could not read the piece list " + f, e);
			return null;
		}
	}

	private File rangeFile(BlobId key) {
		ByteBuffer b = ByteBuffer.allocate(64);
		key.toBytes(b);
		return new File(dir, new String(Hex.encode(Arrays.copyOf(b.array(), b.position()))) + ".range");
	}

	// BlockStore: the downloader keeps the blocks it fetched here and looks here first.

	public synchronized void store(BlockKey key, Block value, boolean overwrite) throws IOException {
		if (disposed || capacity < BLOCK_SIZE)
			return;
		String name = fileName(key);
		if (blocks.containsKey(name) && !overwrite)
			return;
		File f = new File(dir, name);
		Files.write(f.toPath(), value.getRawData());
		blocks.put(name, f);
		trim(capacity);
	}

	public synchronized Block load(BlockKey key) throws IOException {
		File f = blocks.get(fileName(key));
		if (f == null)
			return null;
		byte[] data = Files.readAllBytes(f.toPath());
		if (data.length != BLOCK_SIZE) {
			// A damaged block is dropped, so it is fetched again.
			blocks.remove(f.getName());
			f.delete();
			throw new IOException("Cached block " + key + " has " + data.length + " bytes");
		}
		return new Block(data);
	}

	public synchronized void close() {
		disposed = true;
		sources.clear();
	}

	private static String fileName(BlockKey key) {
		return new String(Hex.encode(key.toBytes()));
	}

	@Override
	public String toString() {
		return "BidirectionalCache[" + dir + ", blocks=" + getEntryCount() + ", capacity=" + capacity + "]";
	}
}
