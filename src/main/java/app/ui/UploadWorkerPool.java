package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the fragment puts of one upload task and counts them. placed holds the fragments already
 * at their destination; remaining is how many more are wanted. A put that is done hands its
 * fragment to the task; too many failed puts make the pool give up.
 */
public class UploadWorkerPool {

	private static final Logger log = LoggerFactory.getLogger(UploadWorkerPool.class);

	/** How long in-flight puts may run on once enough fragments are placed. */
	private static final long DEADLINE_MILLIS = 60000;

	private final int placed;
	private final int sliceM;
	private final StorageManager storage;
	private final FragmentTask task;
	private final List<Abortable> workers = new ArrayList<Abortable>();
	private int remaining;
	private int processed;
	private int failures;
	private boolean aborted;
	private long deadline = -1;

	public UploadWorkerPool(UploadQueue placed, int remaining, int sliceM, StorageManager storage, FragmentTask task) {
		this.placed = placed.size();
		this.remaining = remaining;
		this.sliceM = sliceM;
		this.storage = storage;
		this.task = task;
	}

	/**
	 * Starts the put of fragment to its destination; toServer marks a server upload.
	 */
	public void schedule(Fragment fragment, boolean toServer) throws NotConnectedException {
		PartialKey key = new PartialKey(fragment.getInfo(), task.getSource().getKey());
		Worker worker = new Worker(fragment, toServer);
		synchronized (this) {
			workers.add(worker);
			processed++;
		}
		worker.put = storage.putChunk(fragment.getDetails(), toServer, key, fragment.getStream(), worker, toServer);
	}

	final class Worker implements TransferListener2, Abortable {
		private final Fragment fragment;
		private final boolean toServer;
		Abortable put;

		Worker(Fragment fragment, boolean toServer) {
			this.fragment = fragment;
			this.toServer = toServer;
		}

		public Permission2 getRequests() {
			return fragment.getOwner();
		}

		public void onData(PartialKey key, NodeId target) {
			synchronized (UploadWorkerPool.this) {
				if (!workers.remove(this)) {
					return;
				}
				remaining--;
			}
			task.onFragmentReceived(fragment, target, toServer);
			fragment.dispose();
		}

		public void onError(Exception e) {
			synchronized (UploadWorkerPool.this) {
				if (!workers.remove(this)) {
					return;
				}
				failures++;
			}
			log.info("put of " + fragment + " failed: " + e);
			fragment.dispose();
		}

		public void abort() {
			if (put != null) {
				put.abort();
			}
			fragment.dispose();
		}
	}

	public synchronized boolean isRunning() {
		return !aborted && !isGivingUp();
	}

	/**
	 * True while the puts in flight don't cover the fragments still wanted.
	 */
	public synchronized boolean hasPending() {
		return remaining > workers.size();
	}

	public synchronized boolean isComplete() {
		return remaining <= 0;
	}

	public synchronized boolean hasNoWorkers() {
		return workers.isEmpty();
	}

	/**
	 * Once complete, puts still in flight get DEADLINE_MILLIS more; then they are aborted.
	 */
	public void checkDeadline() {
		long now = Clock.now();
		synchronized (this) {
			if (deadline < 0) {
				deadline = now + DEADLINE_MILLIS;
				return;
			}
			if (now < deadline) {
				return;
			}
		}
		abortWorkers();
	}

	/**
	 * More failed puts than sliceM end the attempt.
	 */
	public synchronized boolean isGivingUp() {
		return failures > sliceM;
	}

	/**
	 * A fragment error matters only while nothing of the file is placed yet.
	 */
	public synchronized boolean isFatal() {
		return placed == 0 && processed - failures - workers.size() == 0;
	}

	public void abort() {
		synchronized (this) {
			aborted = true;
		}
		abortWorkers();
	}

	private void abortWorkers() {
		List<Abortable> running;
		synchronized (this) {
			running = new ArrayList<Abortable>(workers);
			workers.clear();
		}
		for (Abortable worker : running) {
			worker.abort();
		}
	}

	public synchronized int getRemaining() {
		return Math.max(0, remaining);
	}

	/**
	 * Percent of the fragments placed, counting those placed before this pool.
	 */
	public synchronized int getProgress() {
		int done = placed + processed - failures - workers.size();
		int total = done + getRemaining();
		return total == 0 ? 100 : 100 * done / total;
	}

	/**
	 * Puts started by this pool.
	 */
	public synchronized int getProcessed() {
		return processed;
	}
}
