/*
 * Singleton, created by init, that tracks sync and backup runs per BackupConfig in in-progress and
 * failed sets, along with a set of pending items, and raises flags for the StatusUpdateThread it
 * starts. handle runs under the lock. An event carrying a ready BackupConfig moves that config
 * between the sets. Other events set refreshNeeded, clear every set on logout, or mark jobs
 * changed on login. Transfer-observer callbacks set jobsChanged, and PendingItemListener fills
 * pendingItems after refreshPendingItems.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps track of in-progress sync and backup operations, as well as new
 * notifications.
 */
public final class StatusService implements EventHandler2, TransferObserver3 {
	private static StatusService instance;
	static Logger log = LoggerFactory.getLogger(StatusService.class);
	EventManager2 eventBus;
	/**
	 * Held by handle while it changes the sets; the helper methods below do not take it
	 * themselves.
	 */
	final Object lock = new Object();
	final Set backupInProgress = new HashSet();
	final Set syncInProgress = new HashSet();
	final Set pendingItems = new HashSet();
	final Set syncFailed = new HashSet();
	final Set backupFailed = new HashSet();
	SyncState state = SyncState.NORMAL;
	private StatusUpdateThread statusThread;
	/**
	 * Set true by handle on every backup event that passes the ready check and on transfer or
	 * notification changes.
	 */
	AtomicBoolean refreshNeeded = new AtomicBoolean();
	/**
	 * Set true on transfer target changes and on login. After a backup event it is set to whether
	 * that event was a failure, so it can also be cleared.
	 */
	AtomicBoolean jobsChanged = new AtomicBoolean();

	public static void init(final EventManager2 eventBus) {
		// Only the first call creates the service; later calls ignore their event bus.
		if (instance == null) {
			instance = new StatusService(eventBus);
		}
	}

	private StatusService(final EventManager2 eventBus) {
		this.eventBus = eventBus;

		// The observer registration and the thread start both happen before the event
		// subscription, so the thread already exists when the first event can arrive.
		Services2.getHost().getQueue().addObserver(this);

		statusThread = new StatusUpdateThread(this);
		statusThread.setDaemon(true);
		statusThread.setName("StatusUpdateThread");
		statusThread.start();

		eventBus.register(this,
				new EventType2[] { EventType2.NOTIFICATIONS_CHANGED, EventType2.BACKUP_STARTED,
						EventType2.BACKUP_FINISHED, EventType2.BACKUP_FAILED, EventType2.SYNC_STARTED,
						EventType2.SYNC_FAILED, EventType2.SYNC_FINISHED, EventType2.USER_LOGGED_OUT,
						EventType2.USER_LOGGED_IN, EventType2.DOWNLOAD_STATE_CHANGED,
						EventType2.UPLOAD_STATE_CHANGED });
		log.debug("StatusService initialized");
	}

	@Override
	public void handle(final EventType2 type, final Object source, final Object... args) {
		synchronized (lock) {
			if (args.length > 0 && args[0] instanceof BackupConfig) {
				final BackupConfig backup = (BackupConfig) args[0];
				try {
					// A config that is not ready is ignored with no flags set; an ItemException
					// from this check lets the event through.
					if (!backup.isReady()) {
						return;
					}
				} catch (final ItemException ignored) {}

				boolean backupFailedMessage = false;

				try {
					final RemoteFolder location = backup.getRoot();

					switch (type) {
					case SYNC_STARTED:
						syncInProgress.add(backup);
						syncFailed.remove(backup);
						break;
					case SYNC_FAILED:
						syncInProgress.remove(backup);
						syncFailed.add(backup);
						backupFailedMessage = true;
						break;
					case SYNC_FINISHED:
						syncInProgress.remove(backup);
						syncFailed.remove(backup);
						break;
					case BACKUP_STARTED:
						backupInProgress.add(backup);
						backupFailed.remove(backup);
						break;
					case BACKUP_FAILED:
						backupInProgress.remove(backup);
						backupFailed.add(backup);
						backupFailedMessage = true;
						break;
					case BACKUP_FINISHED:
						backupInProgress.remove(backup);
						backupFailed.remove(backup);
						break;
					default:
						// A BackupConfig argument with any other event type throws, though the
						// finally block still sets the flags.
						throw new RuntimeException("unexpected event");
					}
				} catch (final ItemException e) {
					// An ItemException from getRoot skips the switch and removes the config from
					// all four sets.
					syncInProgress.remove(backup);
					backupInProgress.remove(backup);
					syncFailed.remove(backup);
					backupFailed.remove(backup);
				} finally {
					// Runs after the ready check on every path. For example, SYNC_FAILED leaves
					// jobsChanged true and SYNC_FINISHED leaves it false.
					jobsChanged.set(backupFailedMessage);
					refreshNeeded.set(true);
				}
			} else {
				switch (type) {
				case DOWNLOAD_STATE_CHANGED:
				case UPLOAD_STATE_CHANGED:
				case NOTIFICATIONS_CHANGED:
					refreshNeeded.set(true);
					break;
				case USER_LOGGED_OUT:
					// NORMAL is fired before the sets are cleared.
					eventBus.fireSync(EventType2.STATUS_CHANGED, this, SyncState.NORMAL);
					backupInProgress.clear();
					backupFailed.clear();
					syncInProgress.clear();
					syncFailed.clear();
					pendingItems.clear();
					break;
				case USER_LOGGED_IN:
					// Falls through to default, which only breaks.
					jobsChanged.set(true);
				default:
					break;
				}
			}
		}
	}

	/**
	 * True as soon as any syncing config is busy or deleted; configs whose checks throw are
	 * removed through the iterator.
	 */
	final boolean hasActiveJobs() {
		for (final Iterator iter = syncInProgress.iterator(); iter.hasNext();) {
			final BackupConfig backup = (BackupConfig) iter.next();

			try {
				if (isBusy(backup) || backup.isDeleted()) {
					return true;
				}
			} catch (final ItemException e) {
				iter.remove();
			}
		}

		return false;
	}

	/**
	 * Drops disabled configs, and any whose enabled check throws, from the in-progress backup set.
	 */
	final void pruneSyncItems() {
		for (final Iterator iter = backupInProgress.iterator(); iter.hasNext();) {
			final BackupConfig backup = (BackupConfig) iter.next();

			try {
				if (!backup.isEnabled()) {
					iter.remove();
				}
			} catch (final ItemException e) {
				iter.remove();
			}
		}
	}

	@Override
	public void onTargetAdded(final KeyPair key, final TransferList list, final ReadStream head) {
		log.debug("notifyJobCreated " + head.getDisplayName());
		jobsChanged.set(true);
	}

	@Override
	public void onTargetRemoved(final KeyPair key, final ReadStream head) {
		log.debug("notifyJobDisposed " + head.getDisplayName());
		jobsChanged.set(true);
	}

	@Override
	public void onKeyAdded(final ElementKey key, final TransferList list, final ReadStream head) {}

	@Override
	public void onKeyRemoved(final ElementKey key, final TransferList list, final ReadStream head) {}

	/**
	 * Busy means some file in the root's status table is neither finished nor completed; a missing
	 * table counts as idle.
	 */
	private boolean isBusy(final BackupConfig backup) throws ItemException {
		final EntryCollection table = backup.getRoot().getStatus();

		if (table == null) {
			return false;
		}

		for (final ReadStream head : table.getFiles()) {
			if (!head.isFinished() && !head.getStatus().isCompleted()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Each call empties the pending items and registers a new listener, which refills the set as
	 * items change.
	 */
	final void refreshPendingItems() {
		pendingItems.clear();
		Services2.getHost().getDispatcher().registerListener(new PendingItemListener(this));
	}

}
