/*
 * Copies a local folder tree into a remote Folder2 on a daemon thread and deletes remote entries
 * that have no backed-up local counterpart. start builds a ProgressBroadcaster that feeds the
 * caller's monitor and a logging monitor, splits it into a primary sub-task counted in MiB and a
 * secondary one counted in items, then launches run. run measures the source, walks it with
 * syncFolder (which hands each entry to syncSubFolder or syncFile), waits for the scheduler to go
 * idle and submits a final report. addListener, abort and getProblem need start to have created
 * progressMonitor first.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupTask implements Runnable {
	/**
	 * Set to FINISHED in run's finally block whatever the outcome, which is what isFinished
	 * reports.
	 */
	private BackupState state;
	private final RemovableSyncFolder config;
	
	/**
	 * Totals for the whole tree, taken by measureSource either from a fresh scan or from the
	 * latest ChangeSet.
	 */
	private long totalSize;
	/**
	 * Sum of the lengths of every file syncFile visits, changed or not; it drives the primary
	 * progress in MiB.
	 */
	private long bytesBackedUp;
	/**
	 * Bytes of files actually uploaded or finished locally; a file that gives up after the
	 * cache-full timeout adds nothing.
	 */
	private long transferredBytes;
	private int totalFiles;
	/**
	 * Counts every file syncFile reaches, including unchanged and oversized ones, and goes into
	 * the final OK report.
	 */
	private int fileCount;
	/**
	 * Snapshot of the settings taken at the start of run, compared against fresh settings by
	 * abortIfCancelled.
	 */
	private ScheduleEntry syncSettings;
	private BackupFilter fileScanner;
	private ProgressBroadcaster progressMonitor;
	private TaskMonitor primaryProgress;
	private TaskMonitor secondaryProgress;
	private final Logger log;

	public BackupTask(RemovableSyncFolder source) {
		this.config = source;
		this.state = BackupState.INIT;
		this.log = LoggerFactory.getLogger(source.getLoggerName());
	}

	/**
	 * Runs on the caller's thread; progressMonitor is created before addListener because
	 * addListener writes into it, and a null handler is ignored.
	 */
	public void start(TaskMonitor progressHandler) {
		try {
			log.info(Messages2.getString("BackupTask.Starting")); //$NON-NLS-1$
			this.progressMonitor = new ProgressBroadcaster();
			
			addListener(progressHandler);
			addListener(new LoggingTaskProgress(log));
			// Both sub-tasks report through the same broadcaster: index 0 for bytes, index 1 for
			// item counts.
			ProgressTracker3 progressTracker = new ProgressTracker3(2, this.progressMonitor);
			primaryProgress = progressTracker.getSubTask(0);
			secondaryProgress = progressTracker.getSubTask(1);

			primaryProgress.debug(Messages2.getString("BackupTask.Synchronizing", this.config.getNameText())); //$NON-NLS-1$
			Thread thread = new Thread(this, "Backup Thread for " + this.config.getNameText()); //$NON-NLS-1$
			// A daemon thread does not keep the JVM alive if the application exits during a
			// backup.
			thread.setDaemon(true);
			thread.start();
		} catch (TaskAbortException e) {
			// The thread is started on the last line of the try block, so if setup throws
			// TaskAbortException no thread runs.
			log.info(Messages2.getString("BackupTask.Aborted")); //$NON-NLS-1$
		}
	}

	public void run() {
		try {
			log.trace("Thread started"); //$NON-NLS-1$

			// run expects the INIT state and a ready config; these assertions check that only when
			// assertions are enabled.
			assert this.state == BackupState.INIT;
			assert this.config.isReady();
			this.syncSettings = this.config.getSettings();
			File sourceFolder = new File(this.config.getPath());
			try {
				// The canonical form resolves links and relative segments; if that fails, the
				// absolute path is used instead.
				sourceFolder = sourceFolder.getCanonicalFile();
			} catch (IOException e) {
				sourceFolder = sourceFolder.getAbsoluteFile();
			}
			
			try {
				// The same dialog flag is passed for both BackupFilter arguments; without access
				// to the session settings both default to false.
				boolean install = App.getSession().getDialogSettings().getHidden();
				this.fileScanner = new BackupFilter(install, install);
			} catch (AccessDeniedException e) {
				this.fileScanner = new BackupFilter(false, false);
			}

			// Skip the data folder, in case the user has selected it.
			this.fileScanner.skipDataFolder(sourceFolder, log);
			// Entries matching the settings' trigger are excluded by the scanner.
			this.fileScanner.setExclusionFilter(this.syncSettings.getTrigger());

			// list returns null when the path is missing or is not a readable directory, and an
			// empty array for an empty folder; each case becomes an IOException with its own
			// message and ends the run in the IOException handler below.
			String[] arr = sourceFolder.list();
			if (arr == null || arr.length == 0) {
				throw new IOException(Messages2.getString(arr == null ? 
						"BackupTask.CannotFind" : //$NON-NLS-1$
							"BackupTask.SourceFolderEmpty", sourceFolder)); //$NON-NLS-1$
			}

			// Phase 1.  Scan the directory tree, and count items to copy: N + folders
			measureSource(sourceFolder);
			
			long now = Clock2.getSyncedTime();
			// The change set opens with a START report, then an IN_PROGRESS report at the same
			// synced timestamp; per-file messages and failures are added to it later.
			ChangeSet progress = new ChangeSet(new TransferReport(TaskState.START, false), now);
			progress.addReport(new TransferReport(TaskState.IN_PROGRESS, true), now);

			// Phase 2. Iterate across the directory and copy/update files and directories
			syncFolder(sourceFolder, this.config, progress);

			// Uploads queued by syncFile may still be pending, so the run waits for the scheduler
			// to go idle before reporting success with the file count and transferred bytes.
			this.state = BackupState.WAITING_FOR_TRANSACTIONS;
			primaryProgress.warn(Messages2.getString("BackupTask.WaitingForTransactions")); //$NON-NLS-1$
			Services2.getManager().getScheduler().waitIdle();
			this.config.submitReport(
					new TransferReport(TaskState.OK, false, this.fileCount, this.transferredBytes),
					false).awaitExecution();
			log.info(Messages2.getString("BackupTask.Completed")); //$NON-NLS-1$
			
			// A null error is sent only after a complete run; each failure handler sends its
			// exception instead.
			App.getListener().onError(this.config, null);
		} catch (ItemException e) {
			App.getListener().onError(this.config, e);
			primaryProgress.exception(e);
		} catch (CacheException e) {
			App.getListener().onError(this.config, e);
			primaryProgress.exception(e);
		} catch (IOException e) {
			App.getListener().onError(this.config, e);
			primaryProgress.exception(e);
		} catch (InterruptedException e) {
			// Restore interrupt flag, as this is part
			// of an unknown call stack.
			Thread.currentThread().interrupt();
		} catch (TaskAbortException e) {
			log.info(Messages2.getString("BackupTask.Aborted")); //$NON-NLS-1$
		} finally {
			// The finally block runs for every outcome, unchecked exceptions included, so both
			// sub-tasks are closed and the config always gets backupEnded.
			this.state = BackupState.FINISHED;
			primaryProgress.done();
			secondaryProgress.done();
			config.backupEnded();
			log.info(Messages2.getString("BackupTask.Ended") + Platform.LINE_SEPARATOR); //$NON-NLS-1$
		}
	}
	
	/**
	 * Reuses the totals of the latest ChangeSet when it exists and a previous backup time is set;
	 * otherwise the scanner counts files and bytes on disk, returning them through one-element
	 * arrays.
	 */
	private void measureSource(File sourceFolder) throws ItemException {
		ChangeSet info = this.config.getLatestChangeSet();
		boolean trackTransient = this.config.getLastBackupTime() == null || info == null;
		if (trackTransient) {
			long[] sizeHolder = new long[1];
			int[] countHolder = new int[1];
			this.fileScanner.countFiles(new File[] { sourceFolder }, countHolder, sizeHolder);
			this.totalSize = sizeHolder[0];
			this.totalFiles = countHolder[0];
		} else {
			this.totalSize = info.getTotalSize();
			this.totalFiles = info.getTotalCount();
		}
		this.transferredBytes = 0L;

		// Integer division to MiB: 5,242,880 bytes gives 5, and anything under 1,048,576 bytes
		// gives 0.
		primaryProgress.addProgress(this.totalSize / 1024L / 1024L);
		secondaryProgress.addProgress(this.totalFiles);
	}

	/**
	 * Works one level at a time: every child of sourceFolder first, then deletion of remote
	 * leftovers, then a recursive call for each subfolder collected in activeFolders. A source
	 * that is not a directory does nothing.
	 */
	private void syncFolder(File sourceFolder, Folder2 destFolder, ChangeSet progress) throws InterruptedException, ItemException, CacheException, TaskAbortException {
		this.state = BackupState.SYNC;

		if (sourceFolder.isDirectory()) {

			String[] names = listChildren(sourceFolder);
			// Maps each local subfolder to the remote Folder2 that syncSubFolder found or created
			// for it.
			HashMap activeFolders = new HashMap();

			// Remote children keyed by name; each matched child is removed, so whatever remains
			// after the loop has no backed-up local counterpart.
			HashMap existingFiles = indexRemoteFiles(destFolder);
			for (String name : names) {
				File file = new File(sourceFolder, name);
				// Failures are caught per child so that siblings still run; a missing file only
				// adds a message, while the other exceptions go through reportFailure and count as
				// failures. InterruptedException and TaskAbortException escape and end the whole
				// run.
				try {
					Thread.yield();
					// Blocks on the scheduler before each child, as syncFile and the recursion
					// below also do.
					Services2.getManager().getScheduler().waitUntilBelow(7);

					Name clientKey = new Name(file.getName());
					if (this.fileScanner.shouldBackup(file, clientKey)) {
						log.debug(Messages2.getString("BackupTask.BackingUp", file.getAbsolutePath())); //$NON-NLS-1$

						// Removal happens only for entries that pass shouldBackup, so the remote
						// copy of a skipped entry stays in existingFiles and is deleted below. An
						// entry that is neither a directory nor a file is removed from the map but
						// not synced.
						AbstractItemNode remoteFile = (AbstractItemNode) existingFiles.remove(clientKey);

						if (file.isDirectory()) {
							syncSubFolder(sourceFolder, destFolder, progress, activeFolders, file, clientKey, remoteFile);
						} else if (file.isFile()) {
							syncFile(sourceFolder, destFolder, progress, file, remoteFile);
						}
					} else {
						log.info(Messages2.getString("BackupTask.Skipped", file.getAbsolutePath())); //$NON-NLS-1$
					}
				} catch (FileNotFoundException e) {
					progress.addMessage(Messages2.getString("BackupTask.4", file.getName())); //$NON-NLS-1$
					log.info(Messages2.getString("BackupTask.4", file.getName())); //$NON-NLS-1$
				} catch (QuotaExceededException e) {
					reportFailure(e, file, progress);
				} catch (InvalidFileNameException e) {
					reportFailure(e, file, progress);
				} catch (IOException e) {
					reportFailure(e, file, progress);
				} catch (ItemException e) {
					reportFailure(e, file, progress);
				} catch (CacheException e) {
					reportFailure(e, file, progress);
				}
			}

			// Secondary progress grows by one for each file to delete and by the counted size of
			// each folder to delete, before the batch delete reports against it.
			if (existingFiles.size() > 0) {
				primaryProgress.warn(Messages2.getString("BackupTask.Removing", existingFiles.size(), destFolder.getFileName())); //$NON-NLS-1$
				ArrayList<WrappedItem> toDelete = new ArrayList<WrappedItem>();
				for (AbstractItemNode fileNode : (Collection<AbstractItemNode>) existingFiles.values()) {
					toDelete.add(new WrappedItem(fileNode));
					
					if (fileNode instanceof Folder2) {
						log.info(Messages2.getString("BackupTask.DeletingFolder", fileNode.getNameText())); //$NON-NLS-1$
						try {
							ProgressTracker remoteProgress = ((Folder2) fileNode).calculateSize(1000L);
							secondaryProgress.addProgress(remoteProgress.getCount() + remoteProgress.getSteps());
						} catch (ItemException e) {
							// Under-counting here is not a fatal mistake
						}
					} else {
						log.info(Messages2.getString("BackupTask.DeletingFile", fileNode.getNameText())); //$NON-NLS-1$
						secondaryProgress.addProgress(1L);
					}
				}
				destFolder.deleteItems(this.secondaryProgress, true, toDelete);
			}

			// Recursion happens only after this level's deletions; a folder that vanished in the
			// meantime is skipped, and a failure in one subtree is reported without stopping the
			// others.
			for (Iterator<File> it = activeFolders.keySet().iterator(); it.hasNext();) {
				File localFolder = it.next();
				if (localFolder.exists()) {
					try {
						Services2.getManager().getScheduler().waitUntilBelow(7);
					
						syncFolder(localFolder, (Folder2) activeFolders.get(localFolder), progress);
					} catch (ItemException e) {
						// Failure to process a sub-folder should not cause problems.
						reportFailure(e, localFolder, progress);
					} catch (CacheException e) {
						reportFailure(e, localFolder, progress);
					}
					
				} // else skip.
			} // for folders

		}
	}

	/**
	 * Turns a same-named remote file into a folder by deleting the file first. It then creates the
	 * folder with the local and parent modification times, or, when the folder already exists,
	 * sets its version to the local modification time.
	 */
	private void syncSubFolder(File sourceFolder, Folder2 destFolder, ChangeSet progress, HashMap activeFolders, File file,
			Name clientKey, AbstractItemNode remoteFile) throws CacheException, IOException, QuotaExceededException, ItemException, InterruptedException {
		if (remoteFile != null && (remoteFile instanceof ManagedFile)) {
			// Replacing a File with a Folder
			log.info(Messages2.getString("BackupTask.DeletingFile", remoteFile.getNameText())); //$NON-NLS-1$
			destFolder.deleteItem(true, new WrappedItem(remoteFile));
			remoteFile = null;
		}
		try {
			if (remoteFile == null) {
				log.info(Messages2.getString("BackupTask.AddNewFolder", file.getAbsolutePath()));
				remoteFile = destFolder.createChild(RootName.wrap(clientKey),
						file.lastModified(), 
						sourceFolder.lastModified(),
						new FileTransferListener(this, progress, file));
			} else {
				remoteFile.setVersion(file.lastModified(), false);
			}
			activeFolders.put(file, (Folder2) remoteFile);
		} catch (DuplicateException e) {
			// A DuplicateException leaves the folder out of activeFolders, so its contents are not
			// visited in this run.
			progress.addMessage(Messages2.getString("BackupTask.3", file.getName()));
			log.info(Messages2.getString("BackupTask.3", file.getName())); //$NON-NLS-1$
		}
	}

	/**
	 * Counts the file before any check, so unchanged and oversized files still advance fileCount
	 * and the byte progress. A same-named remote folder is deleted first, so the file is then
	 * uploaded as new.
	 */
	private void syncFile(File sourceFolder, Folder2 destFolder, ChangeSet progress, File file,
			AbstractItemNode remoteFile) throws InterruptedException, ItemException, FileNotFoundException, TaskAbortException {
		try {
			final long fileSize = file.length();
			
			this.fileCount ++;
			this.bytesBackedUp += fileSize;
			
			if (remoteFile instanceof RemoteFolder) {
				log.info(Messages2.getString("BackupTask.DeletingFolder", remoteFile.getNameText())); //$NON-NLS-1$
				destFolder.deleteItem(true, new WrappedItem(remoteFile));
				remoteFile = null;
			}

			// Update the remote file if it is new, or has changed
			if (remoteFile == null
					|| remoteFile.getVersion() != file.lastModified()
					|| remoteFile.getSize() != file.length()) {
				if (remoteFile == null) {
					log.info(Messages2.getString("BackupTask.AddNewFile", file.getAbsolutePath())); //$NON-NLS-1$
				} else {
					log.info(Messages2.getString("BackupTask.UpdateFile", file.getAbsolutePath())); //$NON-NLS-1$
				}
				FileItem2 data;
				
				// On a full cache the wait doubles from one second up to ten minutes. Ignoring
				// time spent in the calls, sleeps of 1, 2, 4 … 512 seconds and then 600 seconds
				// twice pass 30 minutes at about 2223 seconds, so the next cache-full failure
				// gives up, records a message and adds nothing to transferredBytes.
				long delay = 1000L;		// start at one second between checks
				final long startAt = Clock.now();
				while (true) {
					try {
						// Enforce cache-size limits
						Services2.getManager().getScheduler().waitUntilBelow(7);
						
						data = new FileItem2(file);
						try {
							if (remoteFile == null) {
								destFolder.createTask(data,
										new FileTransferListener(this, progress, file),
										sourceFolder.lastModified());
	
							} else {
								destFolder.createTaskFor((FileElement) remoteFile.getItemNode(), data, false,
										new FileTransferListener(this, progress, file), sourceFolder.lastModified());
							}
						} finally {
							// dispose runs even when creating the task throws, so the FileItem2 is
							// released on every attempt.
							data.dispose();
						}
						transferredBytes += fileSize;
						break;
					} catch (CacheFullException2 e) {
						String status = Services2.getManager().getScheduler().describeWaiting();
						primaryProgress.warn(status != null ? status : Messages2.getString("BackupTask.LocalCacheFull"));
						
						if (Clock.now() - startAt > 1800000L) { // 30 minutes
							String message = Messages2.getString("BackupTask.LocalCacheFullTimeout", file.getPath()); //$NON-NLS-1$
							progress.addMessage(message);
							log.error(message);
							break;
						} else {
							Thread.sleep(delay);
							delay = Math.min(delay * 2, 10L * 60L * 1000L); // 10 minutes
						}
					}
				} // retry
			} else if (remoteFile instanceof ManagedFile) {
				// An unchanged managed file is finished locally and counted as transferred; other
				// unchanged entries need no work.
				finishFile(file, (ManagedFile) remoteFile);
				transferredBytes += fileSize;
			}
		
			secondaryProgress.setTotal(1L);
			// Primary progress is set, not added, from the running byte total in MiB.
			primaryProgress.setProgress(this.bytesBackedUp / 1024L / 1024L);
			this.config.fireEvent(EventType.BACKUP_PROGRESS_CHANGED, null);
		} catch (ExceededMaxFileSizeException e) {
			String key = "BackupTask.SkippedFile";
			primaryProgress.warn(Messages2.getString(key, file.getName()));
			progress.addMessage(Messages2.getString(key, file.getPath()));
		}
	}
	
	/**
	 * Records one failure in the change set as an IN_PROGRESS report stamped with the local wall
	 * clock, picks the folder or file message from the path's current type, and passes the
	 * exception to the primary monitor.
	 */
	private void reportFailure(Exception e, File file, ChangeSet progress) {
		String key = Messages2.getString(file.isDirectory() ? "BackupTask.FailedFolder" : "BackupTask.Failed", 
				file.getPath(), e.getLocalizedMessage());
		TransferReport msg = new TransferReport(TaskState.IN_PROGRESS, true);
		msg.addLine(key);
		msg.incrementFailures();
		progress.addReport(msg, System.currentTimeMillis());
		primaryProgress.exception(e);
	}

	private void finishFile(File targetFile, ManagedFile remoteFile) throws ItemException {
		// Write the remote content back to the local file when it is not editable.
		if (!remoteFile.canEdit()) {
			CachedFileContent cache = remoteFile.obtainStream();
			Content data = cache.getDelegate();
			if (data instanceof ByteStreamSource) {
				ByteStreamSource baData = (ByteStreamSource) data;
				baData.saveTo(targetFile, cache.getSourceInfo());
			}
		}
		// Called whether or not content was written back.
		remoteFile.canUseItem();
	}

	/**
	 * Treats a null listing as an empty folder.
	 */
	private String[] listChildren(File sourceFolder) {
		String[] array = sourceFolder.list();
		if (array == null) {
			array = new String[0];
		}
		return array;
	}

	/**
	 * Indexes visible remote children by name. When two share a name, the later one replaces the
	 * earlier in the map and both are logged.
	 */
	private HashMap indexRemoteFiles(Folder2 destFolder) throws ItemException {
		List children = destFolder.listVisible(false);
		HashMap existingFiles = new HashMap(children.size());
		for (AbstractItemNode child : (List<AbstractItemNode>) children) {
			AbstractItemNode existing = (AbstractItemNode) existingFiles.put(child.getNameObject(), child);
			if (existing != null) {
				log.error("Found duplicate file " + existing + ", " + child + ", " + child.getNameObject() + ", "
						+ existing.getNameObject() + ", " + (existing == child));
			}
		}
		return existingFiles;
	}

	/**
	 * True only once run's finally block has executed.
	 */
	public boolean isFinished() {
		if (this.state == BackupState.FINISHED) {
			return true;
		}
		return false;
	}

	public void addListener(TaskMonitor listener) {
		if (listener != null) {
			progressMonitor.addListener(listener);
		}
	}

	/**
	 * Calls done on the broadcaster; this needs start to have run, since progressMonitor is set
	 * there.
	 */
	public void abort() {
		this.progressMonitor.done();
	}

	/**
	 * Aborts when the config is trashed, when its current settings differ from the snapshot run
	 * took, or when reading either one fails. Until run sets syncSettings, only the trash check
	 * applies.
	 */
	public void abortIfCancelled() {
		try {
			if (this.config.isTrashed()) {
				abort();
			} else {
				ScheduleEntry settings = this.syncSettings;
				if (settings != null && 
						this.config.getSettings().differsFrom(settings)) {
					abort();
				}
			}
		} catch (ItemException e) {
			abort();
		}
	}

	public Throwable getProblem() {
		return this.progressMonitor.getProblem();
	}

}
