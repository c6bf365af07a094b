package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rebuilds a big file's blocks from the fragments a download receives. Each fragment (line) holds
 * one packet of unit size per block; once sliceM packets of a block are in the writer, they are
 * erasure-decoded into the block and written to the local file.
 */
public class BlockAssembler implements LineStatusListener {

	private static final Logger log = LoggerFactory.getLogger(BlockAssembler.class);

	private final Progress progress;
	private final BigLocalFile file;
	private final DownloadConfig config;
	private final Job job;
	private LineStore writer;
	// Blocks completed by packets replayed from disk while the writer is still being built.
	private final java.util.List<Integer> replayed = new java.util.ArrayList<Integer>();
	private final ErasureCode code;
	private final long startTime;
	private long firstBlockTime = -1;
	private long lastActivity;
	private volatile boolean active;

	public BlockAssembler(Progress progress, Key hash, BigLocalFile file, DownloadConfig config, int lineCount,
			Job job, boolean active) throws StoreException {
		this.progress = progress;
		this.file = file;
		this.config = config;
		this.job = job;
		this.active = active;
		this.code = new ErasureCode(config.getSliceM(), config.getSliceN(), config.getUnitSize());
		this.startTime = Clock.now();
		this.lastActivity = startTime;
		this.writer = new LineStore(this, hash, file.getBitmapCopy(), config.getNumberOfBlocks(), config.getSliceM(),
				(long) config.getFragSize() * lineCount, lineCount);
		for (int block : replayed) {
			onLineComplete(block, false);
		}
		replayed.clear();
	}

	public LineStore getWriter() {
		return writer;
	}

	/**
	 * Called by the writer's counter when a block has sliceM packets.
	 */
	public void onLineComplete(int block, boolean received) {
		if (writer == null) {
			replayed.add(block);
			return;
		}
		if (!active || file.hasBlock(block)) {
			return;
		}
		int m = config.getSliceM();
		int[] indices = new int[m];
		ByteBuffer[] buffers = new ByteBuffer[m];
		writer.assemblePackets(block, indices, buffers);
		byte[] data = code.decodeBuffers(indices, buffers);
		file.writeBlock(block, data);
		synchronized (this) {
			lastActivity = Clock.now();
			if (firstBlockTime < 0) {
				firstBlockTime = lastActivity - startTime;
			}
		}
		progress.incrementBlocks();
		job.notifyProgress();
	}

	public boolean hasBlock(int block) {
		return file.hasBlock(block);
	}

	public boolean isReady() {
		return active;
	}

	/**
	 * Milliseconds from the start to the first assembled block, -1 before there is one.
	 */
	public synchronized long getTimeToFirstBlock() {
		return firstBlockTime;
	}

	public synchronized long getIdleTime() {
		return Clock.now() - lastActivity;
	}

	/**
	 * Reports the assembled bytes of the file to monitor.
	 */
	public void streamProgress(TaskMonitor monitor) throws TaskAbortException {
		monitor.setTotal(config.getTotalSize());
		monitor.setProgress((long) file.getPresentCount() * config.getBlockSize());
	}

	/**
	 * Ends assembly; the received packets are kept on disk only when writeCache is set.
	 */
	public void stopAssembly(boolean writeCache) {
		active = false;
		writer.close(writeCache);
		file.save();
		log.debug("assembly stopped, {} blocks present", file.getPresentCount());
	}

	@Override
	public String toString() {
		return "BlockAssembler: " + writer.getTracker().getInfo();
	}
}
