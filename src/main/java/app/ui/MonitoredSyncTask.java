/*
 * Extends the sync task with file-system watching. startMonitor registers the task with the
 * FileEventListener service and can set up a path buffer. processBuffer takes paths from that
 * buffer and passes each to syncFile until a time budget runs out; if the buffer overflows, it is
 * cleared and the full runTask runs again. Failed paths are put back in the buffer to be retried
 * later. Uploads wait on the scheduler and retry with exponential backoff while the cache is full.
 * The pending buffer size is reported as failures in the progress report.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.EnumSet;
import java.nio.BufferOverflowException;

public abstract class MonitoredSyncTask extends AbstractSyncTask implements
		FileEventKey {

	/**
	 * The monitor and buffer fields are volatile and set to null by stopMonitor, so readers copy
	 * them into a local first and test that for null.
	 */
	private volatile SyncBuffer buffer;

	private volatile FileEventListener monitor;
	private Transaction2 currentUpload;
	private FileStatusScanner pollingTask = new FileStatusScanner(this);
	
	public MonitoredSyncTask(SyncFolder config, Cache context,
			ConnectionPool permitSource) throws IOException, ItemException,
			AccessDeniedException {
		super(config, context, permitSource);
	}

	public synchronized void startMonitor(boolean buffered,
			boolean reportChangesAsDirty) {

		// Only a call made while no monitor is set does anything, so repeated calls don't register
		// the task twice.
		if (this.monitor == null) {
			this.monitor = App.getListener()
					.getConfig().getService(FileEventListener.class);

			if (monitor != null) {
				try {
					if (buffered) {
						this.buffer = new SyncBuffer(10000);
					}
					monitor.onFileEvent(getBaseFolder(), EnumSet
							.allOf(FileEventType.class), this);
					// Polling starts only for an unbuffered monitor that should report changes as
					// dirty.
					if (reportChangesAsDirty && !buffered) {
					    pollingTask.startScan(); // does not poll in buffered mode
					}
				} catch (IOException ex) {
					getLogger()
							.error(
									Messages2
											.getString("SyncTask.CouldNotStartFSMonitor"),
									ex);
					// Both fields are reset, so the monitor counts as stopped and a later
					// startMonitor can try again.
					this.monitor = null;
					this.buffer = null;
				}

			}
		}

	}

    /**
     * Hands this task to the monitor's onKeyEvent, stops polling and drops the monitor and buffer.
     * A done status with no message goes to the listener.
     */
    public synchronized void stopMonitor() {
        if (monitor!=null) {
            monitor.onKeyEvent(this);
            stopPolling();
            monitor=null;
            buffer=null;
            reportDone(null);
        }
    }

    public boolean isMonitoring() {
        if (monitor!=null) {
            return true;
        } else {
            return false;
        }
    }
    
	// partial files and large files get a longer quiet period
	protected long getStaleThreshold(File file) {
		long staleThreshold = 10000L;
		// A 30 MB file (over 20971520 bytes) or any ".part" file gets 60000 instead of 10000, so a
		// file still being written is not taken too soon.
		if (file.getPath().endsWith(".part")
				|| file.length() > 20971520L) {
			staleThreshold = 60000L;
		}
		return staleThreshold;
	}

	public void processBuffer(long duration) throws InterruptedException,
			TaskAbortException {

		checkBaseFolder();

		long start = Clock.now();
		// The wait for each path uses the time left: with duration 5000 started at 1000, the
		// deadline is 6000, and a poll made at 2500 waits at most 3500.
		long abortTime = start + duration;
		long now = start;

		try {
			do {

				SyncBuffer bufferLocal = buffer;

				if (bufferLocal == null) {
					break;
				}

				String path = bufferLocal.poll(abortTime - now);
				if (path == null) {
					break;
				}
				assert !path.endsWith("/");
				syncFile(path);
				
				// An event fires only when a sync leaves the buffer empty, not after each file.
				if (bufferLocal.getSize() == 0) {
				    this.getConfig().fireEvent(EventType.BACKUP_PROGRESS_CHANGED, null);
				}
				
				now = Clock.now();

			} while (now <= abortTime);

		} catch (BufferOverflowException ex) {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug(
						Messages2.getString("SyncTask.BufferOverflow"));
			}

			// A buffer that stopMonitor has already removed gets no rescan.
			SyncBuffer bufferLocal = this.buffer;
			if (bufferLocal != null) {
				bufferLocal.clear();
				// recreate buffer from file system
				runTask();
			}
		}
	}

	@Override
	protected void addFailedPath(String filter) {
        // Without a buffer the path is dropped; with one, it is scheduled for retry with a delay
        // of 60000.
        SyncBuffer bufferLocal = this.buffer;

        if (bufferLocal != null) {
            bufferLocal.schedule(filter, 60000L);
        } 
	    
	}	
	
	protected void handleUploadError(String relPath, Exception e) {

		super.logException(e);

		// Duplicates are never retried; any other upload error goes back in the buffer.
		if (!(e instanceof DuplicateException)) {
			addFailedPath(relPath);
		}

	}

	@Override
	protected void handleError(String stasum, Exception e) throws TaskAbortException {
		// If super.handleError aborts by throwing, the path is not rescheduled. Invalid names and
		// missing files are never rescheduled.
		super.handleError(stasum, e);

		if (!(e instanceof InvalidFileNameException)
				&& !(e instanceof FileNotFoundException)) {
			addFailedPath(stasum);
		}
	}

	@Override
	public TransferReport getProgress() {
		TransferReport progress = super.getProgress();
		SyncBuffer bufferLocal = this.buffer;

		// For an original report with a buffer, the failure count is the number of paths still
		// waiting, and the report is marked not current.
		if (progress.isOriginal() && bufferLocal != null) {
			progress.setFailures(bufferLocal.getSize());
            progress.setCurrent(false);
		}
		return progress;
	}
	
	public boolean hasPendingChanges()  {
	    boolean hasPendingChanges=true;
	    SyncBuffer bufferLocal = this.buffer;
	    
	    if (bufferLocal == null) {
	        try {
    	        // If reading the config's progress throws ItemException, the result stays true.
    	        hasPendingChanges = ! getConfig().getProgress().isComplete();
            } catch (ItemException e) {
            }
	    } else {
	        hasPendingChanges = bufferLocal.getSize()>0;
	    } 
	    
	    return hasPendingChanges;
	}
	
	protected void uploadFile(File file, String stasum,
			Folder2 remoteFolder, Callback3 callback, FileElement entry)
			throws InterruptedException, CacheFullException2, TaskAbortException, ItemException, ExceededMaxFileSizeException {

		long size = file.length();
		// The file must fit both the fixed byte limit and the configured cache size; otherwise it
		// is skipped with a reason naming which limit it exceeds.
		if (size <= Math.min(15032385536L, Settings2.get().getWriter().getCacheSettings().getCacheSize())) {
			
			long delay = 1000;
			long now = Clock.now();
			for (;;) {
				try {
					Services2.getManager().getScheduler().waitUntilBelow(7);

					ConvertOptions backupSource = new NamedFileItem(file, stasum);
					try {
						if (entry == null) {
							currentUpload = remoteFolder.createTask(backupSource, callback, file.getParentFile().lastModified());
						} else {
							currentUpload = remoteFolder.createTaskFor(entry, backupSource, true, callback, file.getParentFile().lastModified());
						}
					} finally {
						// The source is disposed of whether or not the task was created.
						backupSource.dispose();
					}

					break;
				} catch (CacheFullException2 cfx) {
					// The delay doubles from 1000 up to 600000. With a 5000 timeout, failures at
					// about 0, 1000 and 3000 sleep 1000, 2000 and 4000, and the next failure, at
					// about 7000, is rethrown.
					if ((Clock.now() - now) > getRetryTimeout()) {
						throw cfx;
					}
					Thread.sleep(delay);
					delay = Math.min(delay * 2, 600000L);
				}
			}
		} else {
			String reason;
			if (size > 15032385536L) {
				reason = Messages2.getString("BackupTask.SkippedFile", //$NON-NLS-1$
						file.getPath());
			} else {
				reason = Messages2
						.getString("BackupTask.FileDoesNotFitInCache", //$NON-NLS-1$
								file.getPath());
			}
			skipFile(size, reason);
		}
		// Runs after an upload or a skip, but not when an exception escapes.
		touch();
	}

	protected long getRetryTimeout() {
		long rtl = 1800000L;
		try {

			// Monitoring or a minute interval cuts the wait from 1800000 to 5000, so a retry can't
			// block the next short run for long. If reading the settings fails, the long default
			// stays.
			if (isMonitoring()
					|| TimePeriod.MINUTE.equals(getConfig().getSettings()
							.getInterval())) {
				rtl = 5000;
			}

		} catch (ItemException ex) {
			getLogger().error("", ex);
		}
		return rtl;
	}

	protected boolean shouldSkip(File file, AbstractItemNode node)
			throws ItemException {
		// A managed file whose content is not available locally is skipped. The exception is when
		// the pending upload for it is its own content source, which means an earlier upload
		// failed.
		if (node instanceof ManagedFile
				&& !((ManagedFile) node).isAvailable()) {

			Content2 content = Services2.getHost().getDispatcher()
					.getUploadFor(node.getRef());

			// if content is restoring remote file, never upload unless last
			// upload failed

			boolean failedReupload = content != null
					&& ((ManagedFile) node).obtainStream()
							.getDelegate().getSource().equals(content);

			if (failedReupload) {
				getLogger().debug("previous upload failed");
				return false;
			}
			// this item is not downloaded
			getLogger().info(Messages2.getString("SyncTask.SkipUploading"));

			return true;
		} else if (!isMonitoring()) {
			File localFile = file;
			// Without a monitor, a file changed too recently is skipped: a small file modified
			// 3000 ms ago gives 3000 + 10000 remaining, which is still in the future.
			if ((localFile.lastModified() + getStaleThreshold(localFile)) > System
					.currentTimeMillis()) {
				getLogger().info(
						Messages2.getString("SyncTask.SkippedModified"));

				return true;
			}
		}
		return false;
	}

	protected RemoteFolder createRemoteFolder(File localBuddies,
			Folder2 remoteParent, RootName remoteName,
			Callback3 callback) throws NameExistsException, CacheException {
		// Waits on the scheduler the same way as uploadFile before creating the child. The child
		// gets the local folder's and its parent's modification times.
		Services2.getManager().getScheduler().waitUntilBelow(7);
		RemoteFolder remoteFolder = remoteParent.createChild(remoteName,
				localBuddies.lastModified(), localBuddies.getParentFile()
						.lastModified(), callback);
		touch();
		return remoteFolder;
	}

	protected void updateInitialCounts() throws TaskAbortException {
		try {
			// With no earlier backup the totals come from counting files on disk; otherwise the
			// config's stored counts are used. An ItemException is logged and leaves the totals
			// unchanged.
			if (getConfig().getLastBackupTime() == null) {
				long[] bytesAll = new long[1];
				int[] filesAll = new int[1];
				getFileStatistics().countFiles(
						new File[] { getBaseFolder() }, filesAll, bytesAll);
				updateTotals(filesAll[0], bytesAll[0]);
			} else {
				ChangeSet progress = getConfig().getProgress();
				updateTotals(progress.getFileCount(), progress
						.getTotalSize());
			}

		} catch (ItemException ex) {
			getLogger().error("", ex);
		}
	}

	protected void flushUpload() throws InterruptedException {
		try {
			if (currentUpload != null) {
				// If the wait throws CacheException, the error is logged and currentUpload stays
				// set.
				currentUpload.awaitNotified();
				currentUpload = null;
			}
		} catch (CacheException ex) {
			logException(ex);
		}
	}

	protected void setCurrentUpload(Transaction2 transaction) {
		this.currentUpload = transaction;
	}

	abstract public void onFileChanged(String amFilter,
			AbstractItemNode item);

	protected SyncStatus getFileState(AbstractItemNode node, boolean sync) throws ItemException {

		SyncStatus status = sync ? SyncStatus.SYNCHRONIZED : SyncStatus.BACKED;

		if (node instanceof ManagedFile) {
			TransferList connections = Services2
					.getHost().lookupTask(node.getKey());

			if (connections != null) {
				// compare current content source to current upload sources
				Content content = ((ManagedFile) node)
						.obtainStream().getDelegate();

				// A resting transfer of this content marks the file modified, and the loop keeps
				// looking. A running one marks it in progress and ends the loop, so running wins
				// over resting.
				for (ReadStream connection : connections.getTransfers()) {
					if (content.getSource().equals(connection.getInfo())) {
						TransferStatus2 transferState = connection.getStatus()
								.getState();
						if (transferState == TransferStatus2.RESTING) {
							status = sync ? SyncStatus.MODIFIED_SYNC
									: SyncStatus.MODIFIED_BACKUP;
						} else if (transferState == TransferStatus2.RUNNING) {
							status = sync ? SyncStatus.IN_PROGRESS_SYNC
									: SyncStatus.IN_PROGRESS_BACKUP;
							break;
						}
					}
				}
			}
		}
		return status;
	}

	@Override
	public void abort() {
		// Polling stops before the base abort ends the broadcaster.
		stopPolling();
		super.abort();
	}

	protected void stopPolling() {
		pollingTask.stop();
	}

	protected abstract void initTask();
}
