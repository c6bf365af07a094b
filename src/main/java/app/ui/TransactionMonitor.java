/*
 * Runs as the "TP Monitor" thread that turns submitted transactions into commits. Other threads
 * append to incoming. Each loop iteration first runs one dispatcher item if there is one;
 * otherwise it does one of three things: settle the current commit, start committing the queue
 * head, or execute the next incoming transaction and queue it. When none of these progresses, it
 * waits up to a second. The incoming lock guards incoming and the executing flag, and it is held
 * while an executed transaction is queued. wake() and wakeFlag together make sure a wake that
 * arrives mid-iteration is not lost.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionMonitor extends Thread implements Callback4 {
	private static final Logger log;

	/**
	 * Pending-operation limit for waitForRoom: 10 in debug mode, 100 otherwise.
	 */
	private static final int defaultBatchSize;

	/**
	 * Earliest time startCommit may start a commit. It is pushed 60 s ahead after a rejected
	 * commit and is also used to shorten the idle wait.
	 */
	private long nextRetryTime;

	private final EventManager updates;

	final ElementCache statusHolder;

	private final CacheStore resolver;

	private final StampStore userNotifier;

	/**
	 * Created on the monitor thread at the start of run(). It is null before that, which
	 * pendingCount and isIdle allow for.
	 */
	TransactionQueue queue;

	/**
	 * Non-null only while loaded transactions are waiting to finish; no commit starts in the
	 * meantime.
	 */
	LinkedList pendingLoads;

	/**
	 * Submitted transactions not yet executed. Its own lock also covers the executing flag and
	 * queueing after execution.
	 */
	final LinkedList incoming;

	private volatile Transaction2 current;

	/** current has left incoming and is not queued yet (set under the incoming lock). */
	private volatile boolean executing;

	private TransactionCommitter committer;

	/**
	 * Set true at the top of every iteration. wake() clears it, so a wake that comes before the
	 * wait makes the loop skip waiting.
	 */
	private boolean wakeFlag;

	/**
	 * Counts commits completed while other operations were still pending, and is reset to 0 when
	 * none remain; shown by describeCurrent.
	 */
	private int commitFailures;

	private final TaskDispatcher tasks;

	private final boolean clearOnStart;

	private final CopyOnWriteList listeners;

	static {
		log = LoggerFactory.getLogger(TransactionMonitor.class);
		defaultBatchSize = Flags.debugMode ? 10 : 100;
	}

	public TransactionMonitor(final StampStore directory,
			final CacheStore resolver, final ElementCache status,
			final EventManager updates, final boolean clearOnStart) {
		super("TP Monitor");
		this.tasks = new TaskDispatcher();
		this.listeners = new CopyOnWriteList();
		this.updates = updates;
		this.statusHolder = status;
		this.resolver = resolver;
		this.clearOnStart = clearOnStart;
		this.userNotifier = directory;
		this.committer = null;
		this.commitFailures = 0;
		this.incoming = new LinkedList();
		this.nextRetryTime = Clock.now();
		AppContext.getInstance().addShutdownHook(this);
	}

	public void run() {
		try {
			final File directory = Settings2.get().getIndex()
					.getSyncDbDir();
			// Debug mode keeps pending transactions in memory only; otherwise they go to a file
			// queue in the sync database directory.
			this.queue = Flags.debugMode ? new MemoryTransactionQueue()
					: new FileTransactionQueue(directory,
							"PendingTransactions");
			if (this.clearOnStart) {
				this.queue.clear();
			}
		} catch (final FileStorageException e) {
			throw new StoreException2(e);
		} catch (final IOException e2) {
			throw new StoreException2(e2);
		} catch (final InterruptedException e3) {
			Thread.currentThread().interrupt();
			throw new StoreException2(e3);
		}
		try {
			// An interruption just ends the loop, and the queue is closed however the loop ends.
			monitorLoop();
		} catch (final InterruptedException ignored) {
		} finally {
			this.queue.close();
		}
	}

	private void monitorLoop() throws InterruptedException {
		final AppContext lifecycle = AppContext.getInstance();
		while (lifecycle.isRunning()) {
			this.wakeFlag = true;
			// A NotLoggedInException from startCommit ends only this iteration.
			try {
				if (this.tasks.runNext(this.resolver)) {
					continue;
				}
				// Short-circuits, so at most one of these steps runs per iteration, in this order
				// of priority.
				if (tryCommitPending() || startCommit() || processIncoming()) {
					notifyListeners();
					continue;
				}
				synchronized (this) {
					// A wake() since the flag was set means there is new work, so the loop goes
					// round again without waiting.
					if (!this.wakeFlag) {
						continue;
					}
					final long now = Clock.now();
					// For example, a retry 300 ms away gives a 350 ms wait. A retry 60 s away, or
					// one 50 ms or more in the past, gives the 1 s cap.
					long delay = this.nextRetryTime - now + 50L;
					if (delay > 1000L || delay <= 0L) {
						delay = 1000L;
					}
					// Lets waitIdle callers recheck idleness before the monitor sleeps.
					notifyAll();
					wait(delay);
				}
			} catch (final NotLoggedInException ignored) {
			}
		}
	}

	protected ElementCache getStatusHolder() {
		return this.statusHolder;
	}

	private boolean tryCommitPending() {
		if (this.committer == null) {
			return false;
		}
		try {
			// Completion, successful or failed, drops the head the commit was working on.
			if (this.committer.tryComplete()) {
				this.committer = null;
				this.queue.removeHead();
				if (pendingCount() == 0) {
					this.commitFailures = 0;
				} else {
					++this.commitFailures;
				}
				return true;
			}
		} catch (final IOException e) {
			// A rejection keeps the transaction at the head, and it is only retried after 60 s.
			TransactionMonitor.log.info("Delaying commit of "
					+ this.committer + " due to " + e);
			this.committer = null;
			this.nextRetryTime = Clock.now() + 60000L;
			return true;
		}
		return false;
	}

	private boolean processIncoming() {
		if (this.pendingLoads != null) {
			boolean progressed = false;
			// Loaded tasks finish strictly in order, so one still waiting for locks holds back
			// those behind it.
			while (!this.pendingLoads.isEmpty()
					&& ((TransactionTask) this.pendingLoads.getFirst()).allLocksHeld()) {
				progressed = true;
				final TransactionTask task = (TransactionTask) this.pendingLoads
						.removeFirst();
				try {
					task.finish();
				} catch (final CacheException e) {
					// A loaded transaction whose finish throws CacheException is dropped from the
					// queue.
					this.queue.remove(task.getOperation());
				}
			}
			if (!this.pendingLoads.isEmpty()) {
				return progressed;
			}
			this.pendingLoads = null;
		}
		synchronized (this.incoming) {
			if (this.incoming.isEmpty()) {
				return false;
			}
			// current survives a failed tryRun, so the same transaction is retried on the next
			// iteration.
			if (this.current == null) {
				this.current = (Transaction2) this.incoming.getFirst();
			}
		}
		notifyListeners();
		if (this.current.tryRun()) {
			// Leaving incoming and being marked executing happen together, so pendingCount keeps
			// counting the transaction.
			synchronized (this.incoming) {
				this.incoming.removeFirst();
				this.executing = true;
			}
			TransactionMonitor.log.info("processing incoming {}",
					this.current);
			try {
				try {
					notifyListeners();
					this.current.execute();
					// Only operations that executed are queued for commit. Cancelled or failed
					// ones are dropped. pendingCount sees it running or queued, never neither.
					synchronized (this.incoming) {
						this.queue.add(this.current);
						this.executing = false;
					}
				} catch (final CancelledException ignored) {
				} catch (final CacheException e) {
					if (e.isReport()) {
						TransactionMonitor.log.error(
								"Execution of " + this.current + " failed because of " + e, e);
					}
				}
			} finally {
				// Cleared on every path; the notify wakes waitIdle callers.
				this.executing = false;
				this.current = null;
				synchronized (this) {
					notifyAll();
				}
			}
			return true;
		}
		return false;
	}

	private boolean startCommit() throws NotLoggedInException, InterruptedException {
		// One commit at a time, and none while loaded tasks are pending.
		if (this.queue.isEmpty() || this.committer != null
				|| this.pendingLoads != null) {
			return false;
		}
		if (Clock.now() <= this.nextRetryTime) {
			return false;
		}
		// The head stays queued until tryCommitPending or cancelCommit removes it.
		final Transaction2 t = this.queue.peekHead();
		this.committer = new TransactionCommitter(this, t);
		try {
			// Outcomes usually arrive through the committer's callbacks. Synchronous errors are
			// recorded on it, and a NotLoggedInException is also rethrown to monitorLoop.
			t.run(Services2.getManager().getHandlerPool(), this.committer);
		} catch (final AuthException e) {
			// AuthException goes through onError, so unless locking is disabled it becomes a
			// rejection that delays the retry.
			this.committer.onError(e);
		} catch (final NotLoggedInException e2) {
			this.committer.fail(e2);
			throw e2;
		} catch (final ElementException e3) {
			this.committer.fail(e3);
		}
		return true;
	}

	public void submit(final Transaction2 t) throws InterruptedException {
		// Blocks the caller until the pending count is back under the limit.
		waitForRoom();
		enqueue(t);
	}

	public void waitForRoom() throws InterruptedException {
		waitUntilBelow(TransactionMonitor.defaultBatchSize);
	}

	public void waitUntilBelow(final int n) {
		try {
			// Polls every 50 ms while more than n operations are pending, then waits until the
			// cache store has at most n * 50 element requests outstanding (5000 for n = 100).
			while (pendingCount() > n) {
				Thread.sleep(50L);
			}
			this.resolver.awaitRequestSize(n * 50);
		} catch (final InterruptedException e) {
			// the interruption is passed on unchanged without being declared
			throw TransactionMonitor.<RuntimeException> sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T) t;
	}

	public void enqueue(final Transaction2 t) {
		assert t != null;
		TransactionMonitor.log.info("Queued new transaction {}", t);
		synchronized (this.incoming) {
			this.incoming.addLast(t);
		}
		wake();
	}

	/**
	 * Clearing wakeFlag tells an iteration already under way not to wait.
	 */
	protected synchronized void wake() {
		notifyAll();
		this.wakeFlag = false;
	}

	public void addTask(final MonitorTask task) {
		assert task.hasResult();
		this.tasks.enqueue(task);
		wake();
	}

	private boolean isIdle() {
		final TransactionQueue q = this.queue;
		synchronized (this.incoming) {
			return this.incoming.isEmpty() && q != null && q.isEmpty()
					&& this.committer == null && this.current == null;
		}
	}

	public void scheduleLoad(final ElementKey user) {
		// Runnables run on the monitor thread ahead of MonitorTasks and of any transaction work.
		this.tasks.enqueueRunnable(new TransactionLoader(this, user));
		wake();
	}

	public void scheduleLogout(final Session3 session, final ElementKey user) {
		this.tasks
				.enqueueRunnable(new LogoutTask(this, user, session));
		wake();
	}

	/**
	 * Blocks, polling every 50 ms, until the commit in flight has an outcome and applies it, then
	 * drops the head; after a rejection the head stays queued. It is called from LogoutTask and
	 * TransactionLoader, which the dispatcher runs on the monitor thread.
	 */
	final void cancelCommit() {
		if (this.committer == null) {
			return;
		}
		try {
			this.committer.clear();
			this.queue.removeHead();
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (final IOException ex) {
		} finally {
			// Dropped whatever the outcome, so the next startCommit can begin afresh.
			this.committer = null;
		}
	}

	public void notifyTransactionChanged(final ElementKey owner,
			final StampEntry[] hints, final boolean flag) {
		this.userNotifier.applyStamps(owner, hints, flag);
	}

	public synchronized void waitIdle() throws InterruptedException {
		// Woken by the notifyAll calls in monitorLoop and after each executed transaction.
		while (!isIdle()) {
			wait();
		}
	}

	public static boolean isMonitorThread() {
		// Matches by thread name, so any thread named "TP Monitor" counts.
		return "TP Monitor".equals(Thread.currentThread().getName());
	}

	public String describeWaiting() throws ExceededMaxFileSizeException {
		try {
			final Transaction2 last;
			synchronized (this.incoming) {
				last = (Transaction2) this.incoming.getLast();
			}
			return Messages2.getString("TPMonitor.WaitingFor", //$NON-NLS-1$
					last.toString());
		} catch (final NoSuchElementException e) {
			return Messages2.getString("TPMonitor.Waiting"); //$NON-NLS-1$
		}
	}

	public void addListener(final Refreshable l) {
		this.listeners.add(l);
	}

	public void removeListener(final Refreshable l) {
		this.listeners.remove(l);
	}

	public int pendingCount() {
		// Counts incoming, executing and queued operations; the queue counts as 0 before run()
		// creates it.
		synchronized (this.incoming) {
			return this.incoming.size() + (this.executing ? 1 : 0)
					+ (this.queue == null ? 0 : this.queue.getSize());
		}
	}

	public void dispatch(final ElementEvent event) {
		this.updates.dispatch(event);
	}

	public void submitRunnable(final Runnable runnable) {
		this.tasks.enqueueRunnable(runnable);
		wake();
	}

	final void notifyListeners() {
		final Iterator i = this.listeners.iterator();
		while (i.hasNext()) {
			final Refreshable l = (Refreshable) i.next();
			l.refresh();
		}
	}

	public void accept(final StoreException2 e) {
		wake();
	}

	public String describeCurrent() {
		final Transaction2 t = this.current;
		final String n = t == null ? null : t.getName();
		// When no named transaction is running, returns null if nothing is pending. Otherwise it
		// returns a message with commitFailures and the pending count, for example 2 and 7.
		if (n == null) {
			final int count = pendingCount();
			if (count == 0) {
				return null;
			}
			return Messages2.getString("StatusFacade.trans.pending2", //$NON-NLS-1$
					new Object[] { Integer.valueOf(this.commitFailures), Integer.valueOf(count) });
		}
		return n;
	}

	public Transaction2 getLastTransaction() {
		synchronized (this.incoming) {
			return this.incoming.isEmpty() ? this.current
					: ((Transaction2) this.incoming.getLast());
		}
	}

	@Override
	public String toString() {
		return String.valueOf(getName()) + ", " + describeCurrent(); //$NON-NLS-1$
	}
}
