package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads the pieces of the blobs written here (BidirectionalCache.open). Each piece waits in the
 * upload folder, one file of its 32 blocks, until it is stored on the block servers; a piece the
 * blob service lists again later (a block the servers lost) is read from the block cache. Which blobs
 * this machine still owes, the blob service says (UploadSession: the blobs of this machine's
 * committed files whose pieces are not all stored); each of their pieces is uploaded by a
 * PieceUploader2, one at a time, and the upload manager tells the handle manager of each blob's
 * progress. A pass of the session runs once a user is signed in, after each blob written and then
 * every five seconds while pieces wait. While the uploads are paused, no piece is sent.
 */
public class BlobUploader implements PieceUploader, Runnable {

	private static final Logger log = LoggerFactory.getLogger(BlobUploader.class);

	private static final int BLOCK_SIZE = 131072;
	private static final int BLOCKS_PER_PIECE = 32;
	/** Time between session passes while pieces wait. */
	private static final long PASS_INTERVAL = 5000L;
	/** Time before a failed piece is tried again. */
	private static final long RETRY_INTERVAL = 60000L;

	private final File dir;
	private final UploadManager manager;
	private final NodeVisitor3 blobService;
	private final PieceUploader2 uploader;
	/** The block cache, which holds the blocks of pieces uploaded before. */
	private final BlockStore cached;
	/** Pieces the blob service listed, in order; guarded by this. */
	private final LinkedHashSet<PieceId> queue = new LinkedHashSet<PieceId>();
	private UploadToken token;
	private boolean sessionOpen;
	/** When the open session pass began; a pass that never ended (a lost reply) is given up. */
	private long sessionStarted;
	private long nextPass;
	private Thread thread;
	private boolean disposed;

	public BlobUploader(File dir, NodeVisitor3 blobService, TransferHandler pieceService, BlockDriver blocks, BlockStore cached) {
		this.dir = dir;
		this.cached = cached;
		this.blobService = blobService;
		this.uploader = new PieceUploader2(pieceService, blocks);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			log.warn("Could not create the upload folder " + dir);
		}
		this.manager = new UploadManager(new File(dir, "state"));
	}

	/**
	 * Starts the uploads of this machine: the handle manager hears of each blob upload, and the
	 * first session pass runs.
	 */
	public synchronized void start(TransferObserver listener, MachineId machine) {
		manager.setListener(listener);
		ByteBuffer b = ByteBuffer.allocate(16);
		machine.toBytes(b);
		b.flip();
		byte[] id = new byte[b.remaining()];
		b.get(id);
		token = new UploadToken(id);
		nextPass = 0;
		if (thread == null) {
			thread = new Thread(this, "Blob uploader");
			thread.setDaemon(true);
			thread.start();
		}
		notifyAll();
	}

	public UploadManager getManager() {
		return manager;
	}

	/** Keeps the blocks of a piece until it is uploaded. */
	public void keep(PieceId piece, Block[] blocks) throws IOException {
		File f = pieceFile(piece);
		if (f.isFile())
			return;
		ByteBuffer b = ByteBuffer.allocate(BLOCKS_PER_PIECE * (BLOCK_SIZE + 1));
		for (Block block : blocks) {
			if (block == Block.EMPTY) {
				b.put((byte) 0);
			} else {
				b.put((byte) 1);
				block.toBytes(b);
			}
		}
		File tmp = new File(dir, f.getName() + ".tmp");
		Files.write(tmp.toPath(), java.util.Arrays.copyOf(b.array(), b.position()));
		Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** The blocks of a piece that waits here, or null. */
	Block[] load(PieceId piece) throws IOException {
		File f = pieceFile(piece);
		if (!f.isFile())
			return fromCache(piece);
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
		Block[] blocks = new Block[BLOCKS_PER_PIECE];
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = b.get() == 0 ? Block.EMPTY : Block.read(b);
		}
		return blocks;
	}

	/**
	 * The blocks of a piece uploaded before (the blob service lists it again when the block servers
	 * lost a block), as the block cache still holds them; null unless they make up the piece.
	 */
	private Block[] fromCache(PieceId piece) throws IOException {
		Block[] blocks = new Block[BLOCKS_PER_PIECE];
		for (byte i = 0; i < blocks.length; i++) {
			Block block = cached.load(new BlockKey(piece, i));
			blocks[i] = block == null || BidirectionalCache.isZero(block.getRawData()) ? Block.EMPTY : block;
		}
		return new Table2(blocks).toKey().equals(piece) ? blocks : null;
	}

	/** Runs a session pass soon, for a blob written just now. */
	public synchronized void wake(long delay) {
		nextPass = Math.min(nextPass, System.currentTimeMillis() + delay);
		notifyAll();
	}

	// PieceUploader: told by the session of the pieces it lists and of its end.

	public void reuploadPiece(PieceId piece, long size) {
		synchronized (this) {
			manager.markCompleted(piece);
			queue.add(piece);
			notifyAll();
		}
	}

	public synchronized void finishUpload() {
		sessionOpen = false;
		notifyAll();
	}

	public void run() {
		try {
			while (true) {
				PieceId piece = next();
				if (piece == null)
					return;
				upload(piece);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The next piece to upload; starts a session pass when one is due. Null once disposed. */
	private synchronized PieceId next() throws InterruptedException {
		while (!disposed) {
			long now = System.currentTimeMillis();
			if (sessionOpen && now - sessionStarted > 10 * PASS_INTERVAL) {
				log.warn("upload session pass without an end, given up");
				sessionOpen = false;
			}
			if (!sessionOpen && token != null && now >= nextPass && (nextPass == 0 || hasWaitingPieces()) && signedIn()) {
				sessionOpen = true;
				sessionStarted = now;
				nextPass = now + PASS_INTERVAL;
				new UploadSession(manager, blobService, token).setListener(this);
			}
			Iterator<PieceId> i = queue.iterator();
			// pieces wait while the user paused the uploads (the dock menu, the uploads window)
			if (i.hasNext() && !Services2.getHost().getDispatcher().isPaused()) {
				PieceId piece = i.next();
				i.remove();
				return piece;
			}
			wait(Math.max(100, (nextPass == 0 ? PASS_INTERVAL : nextPass - now)));
		}
		return null;
	}

	private void upload(PieceId piece) throws InterruptedException {
		TaskMonitor monitor = manager.beginUpload(piece);
		try {
			Block[] blocks = load(piece);
			if (blocks == null)
				throw new FileNotFoundException("piece " + piece + " is not kept here");
			uploader.uploadPieceWithWorker(monitor, piece, new Table2(blocks), blocks, System.currentTimeMillis());
			manager.finishUpload(piece);
			pieceFile(piece).delete();
		} catch (IOException | RuntimeException | TaskAbortException e) {
			log.warn("upload of piece " + piece + " failed", e);
			manager.failPiece(piece, e instanceof IOException ? (IOException) e : new IOException(e));
			synchronized (this) {
				nextPass = Math.min(nextPass, System.currentTimeMillis() + RETRY_INTERVAL);
			}
		}
	}

	/**
	 * Whether a user is signed in: the handle manager hears of each upload and reads the file of
	 * its blob, which only the signed-in user can; before, it would keep the folder as unreadable.
	 */
	private static boolean signedIn() {
		try {
			return App.getStore().isLoggedIn();
		} catch (RuntimeException e) {
			return false;
		}
	}

	private boolean hasWaitingPieces() {
		String[] names = dir.list();
		if (names != null) {
			for (String name : names) {
				if (name.endsWith(".piece"))
					return true;
			}
		}
		return false;
	}

	private File pieceFile(PieceId piece) {
		ByteBuffer b = ByteBuffer.allocate(64);
		piece.toBytes(b);
		return new File(dir, new String(Hex.encode(java.util.Arrays.copyOf(b.array(), b.position()))) + ".piece");
	}

	public synchronized void dispose() {
		disposed = true;
		notifyAll();
	}
}
