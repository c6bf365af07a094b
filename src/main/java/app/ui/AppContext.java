/*
 * Process-wide singleton that tracks the application lifecycle. It records the registered
 * CommonApplication and holds startup tasks until the context is started and an application is
 * present. It also drives a one-shot shutdown, triggered by shutdown, shutdownWithError or any
 * uncaught thread exception. The first error recorded wins, and the hooks then run newest first
 * with that error. Hooks added after shutdown are called at once with the recorded error. A
 * separate atomic flag backs isShuttingDown independently of that error, and a deadline field
 * backs isDelayElapsed and awaitShutdown.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.LoggerFactory;

public class AppContext implements Thread.UncaughtExceptionHandler {
	/**
	 * Created eagerly when the class loads, so the constructor's handler installation happens on
	 * first use of the class.
	 */
	private static final AppContext instance = new AppContext();

	public static IApplicationInfo applicationInfo = null;

	private CommonApplication application = null;

	private boolean started = false;

	/**
	 * 1000 is a marker for no pending delay. Any other value is a deadline in Clock.now()
	 * time.
	 */
	private long timeoutMillis = 1000L;

	/**
	 * Null while running; only doShutdown sets it, and nothing here clears it, so isRunning turns
	 * false for good.
	 */
	private StoreException2 shutdownError;

	/**
	 * Raw list of Callback4 hooks, run in reverse registration order on shutdown.
	 */
	private final ArrayList shutdownHooks;

	/**
	 * Holds tasks until the context is started, an application is registered and it is still
	 * running; set to null once flushed, after which schedule hands tasks on directly.
	 */
	private ArrayList pendingTasks;

	private AtomicBoolean shuttingDown = new AtomicBoolean(false);

	/**
	 * Returns true when no deadline is pending; on the first call at or after the deadline it also
	 * resets the field to the marker, so later calls return true without reading the clock.
	 */
	public boolean isDelayElapsed() {
		if (this.timeoutMillis == 1000L) {
			return true;
		}

		if (Clock.now() >= this.timeoutMillis) {
			this.timeoutMillis = 1000L;
			return true;
		}

		return false;
	}

	private AppContext() {
		this.pendingTasks = new ArrayList();

		this.shutdownHooks = new ArrayList();

		// Takes over as default handler only when none is set or the existing one's simple class
		// name is ThreadKiller; any other installed handler is left in place.
		Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (defaultUncaughtExceptionHandler == null
				|| defaultUncaughtExceptionHandler.getClass().getSimpleName().equals("ThreadKiller"))
			Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * The running check and the read of shutdownError share this monitor with doShutdown, so a
	 * hook is either queued before the error is recorded or sees that error; the direct call
	 * happens outside the lock.
	 */
	public void addShutdownHook(Callback4 hook) {
		Object object = null;
		StoreException2 error;
		synchronized (this) {
			if (isRunning()) {
				this.shutdownHooks.add(hook);
				return;
			}
			error = this.shutdownError;
		}
		assert error != null;
		hook.accept(error);
	}

	public void awaitShutdown() {
		try {
			// Fast path that avoids taking the monitor.
			if (isDelayElapsed())
				return;

			synchronized (this) {
				while (true) {
					if (isDelayElapsed()) {
						return;
					}
					// Releases the monitor and rechecks the deadline each time the thread is
					// woken.
					AppContext.this.wait();
				}
			}
		} catch (InterruptedException cause) {
			// Rethrows the InterruptedException itself, undeclared, rather than wrapping it; the
			// throw keyword is there only because rethrowUnchecked never returns normally.
			throw AppContext.<RuntimeException>rethrowUnchecked(cause);
		}
	}

	public void uncaughtException(Thread thread, Throwable error) {
		// ThreadDeath, raised by Thread.stop, is ignored and does not shut the application down.
		if (error instanceof ThreadDeath) {
			return;
		}

		error.printStackTrace();
		StoreException2 storeException;
		if (error instanceof StoreException2) {
			storeException = (StoreException2) error;
		} else {
			// Other throwables are wrapped together with the failing thread, so hooks always
			// receive a StoreException2.
			storeException = new StoreException2(thread, error);
		}

		doShutdown(storeException);
	}

	public boolean isRunning() {
		return this.shutdownError == null;
	}

	public void checkNotInitialized() {
		// Callers must hold this object's monitor.
		assert Thread.holdsLock(this);
		if (this.application != null)
			throw new StoreException2(this.application + " is already initialized");
	}

	public void register(CommonApplication app) {
		assert Thread.holdsLock(this);

		assert this.application == null;

		this.application = app;
		// Registration may complete the conditions for flushing queued tasks.
		runPendingTasks();
	}

	private CommonApplication requireApplication() {
		if (this.application == null) {
			throw new StoreException2("No application registered");
		}
		return this.application;
	}

	public static boolean isApplicationSet() {
		return getInstance().application != null;
	}

	/**
	 * The registered application, as the type the caller expects (a ClassCastException at the
	 * caller if it is another kind).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CommonApplication> T getApplication() {
		return (T) getInstance().requireApplication();
	}

	public synchronized void start() {
		this.started = true;
		runPendingTasks();
	}

	private synchronized void runPendingTasks() {
		// All four conditions are needed; start and register each call this, so the queue flushes
		// on whichever comes last. After shutdown the queue is kept but never flushed here.
		if (this.pendingTasks == null || !isRunning() || !isApplicationSet()
				|| !this.started)
			return;

		for (Iterator it = this.pendingTasks.iterator(); it.hasNext();)
			OverdueWatcher.INSTANCE.schedule(0L, 5000, (Runnable) it.next());
		this.pendingTasks = null;
	}

	public synchronized void schedule(Runnable task) {
		if (this.pendingTasks == null)
			OverdueWatcher.INSTANCE.schedule(0L, 5000, task);
		else
			this.pendingTasks.add(task);
	}

	public static void setShuttingDown(boolean shuttingDown) {
		getInstance().shuttingDown.set(shuttingDown);
	}

	public static boolean isShuttingDown() {
		return getInstance().shuttingDown.get();
	}

	public static void shutdown() {
		getInstance().doShutdown(new AbortException(false));
	}

	public static void shutdownWithError(Throwable error) {
		if (error instanceof StoreException2) {
			getInstance().doShutdown((StoreException2) error);
		} else {
			getInstance().doShutdown(new StoreException2(error));
		}
	}

	private void doShutdown(StoreException2 error) {
		try {
			synchronized (this) {
				// Only the first caller proceeds; later shutdowns, including those from uncaught
				// exceptions, return without running the hooks again.
				if (!isRunning()) {
					return;
				}
				assert error != null;
				this.shutdownError = error;
			}

			// Newest hook first; a failing hook is logged and the remaining hooks still run.
			for (int i = this.shutdownHooks.size() - 1; i >= 0; --i)
				try {
					((Callback4) this.shutdownHooks.get(i)).accept(error);
				} catch (Throwable t) {
					LoggerFactory.getLogger(AppContext.class).error("Error during shutdown", t);
				}

		} catch (Throwable t) {
			// Failures outside the hook loop are logged, then the thread pauses two seconds; an
			// interrupt during the pause is restored on the thread rather than propagated.
			LoggerFactory.getLogger(AppContext.class).error("", t);
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static AppContext getInstance() {
		return instance;
	}

	public StoreException2 getShutdownError() {
		return this.shutdownError;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
