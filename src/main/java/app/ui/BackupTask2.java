/*
 * Mirrors a local directory tree into a remote folder tree. It uploads new or changed files,
 * creates missing folders and deletes remote items that have no local counterpart. runTask holds a
 * permit for the whole pass and walks the tree depth-first through backupFolder and backupFile;
 * syncFile repeats that work, or a delete, for one relative path. Uploads finish through
 * BackupListener, which calls back into onFileChanged to report each path's state. initTask and
 * reportFolderStatus compare the two trees and report states without uploading or deleting
 * anything.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupTask2 extends MonitoredSyncTask {

	public BackupTask2(SyncFolder config, ConnectionPool pool) throws IOException, ItemException, AccessDeniedException {
		super(config, null, pool);
	}


	/**
	 * The order matters: the base folder is checked and counts are gathered before the permit is
	 * taken, polling stops and progress resets before the walk, and flushUpload runs before the
	 * config is marked initialized. An error that escapes therefore leaves it uninitialized, and
	 * the finally block still releases the permit.
	 */
	@Override
	public void runTask() throws InterruptedException, BackupException, TaskAbortException {
		try {
			getLogger().info(Messages2.getString("BackupTask.Starting")); //$NON-NLS-1$

			checkBaseFolder();
			updateInitialCounts();

			acquirePermit();
			stopPolling();
			
			resetProgress(false);

			// The root maps to the empty relative path; deeper paths append each name, plus '/'
			// for folders.
			backupFolder(getBaseFolder(), getRootFolder(), ""); //$NON-NLS-1$
			flushUpload();

			getConfig().setInitialized(true);
			reportCompleted();
			getLogger().info(Messages2.getString("BackupTask.Ended")); //$NON-NLS-1$
		}
		catch (ItemException zce) {
			// Failures of the pass as a whole are reported against the empty root path.
			handleError("", zce); //$NON-NLS-1$
		}
		catch (CacheException fve) {
			handleError("", fve); //$NON-NLS-1$
		}
		finally {
			releasePermit();
		}
	}

	/**
	 * Handles one directory level. Each listed name goes through backupFile, which takes matched
	 * names out of lcFiles and records folders in subfolders. Whatever remains in lcFiles exists
	 * only remotely and is deleted in one batch, before any recursion into subfolders. A path that
	 * is not a directory does nothing.
	 */
	private void backupFolder(File file, Folder2 rf, String relPath) throws InterruptedException, ItemException, CacheException, TaskAbortException {
		if (file.isDirectory()) {
			String files[] = listFiles(file);
			HashMap<File, Folder2> subfolders = new HashMap<File, Folder2>();
			HashMap<Name, AbstractItemNode> lcFiles = indexChildren(rf);
			for (String f : files) {
				backupFile(rf, subfolders, lcFiles, new File(file, f), relPath + f);
			}

			// Example: the remote folder has a, b and c, and the local one has a and b. After the
			// loop lcFiles holds only c, which is deleted.
			if (lcFiles.size() > 0) {
				getBytesCounter().warn(Messages2.getString("BackupTask.Removing", Integer.valueOf(lcFiles.size()), rf.getFileName())); //$NON-NLS-1$
				ArrayList<WrappedItem> remove = new ArrayList<WrappedItem>();
				int removeCount = 0;
				long removeSize = 0;
				for (AbstractItemNode rem : lcFiles.values()) {
					remove.add(new WrappedItem(rem));
					if (rem instanceof Folder2) {
						getLogger().info(Messages2.getString("BackupTask.DeletingFolder", rem.getNameText())); //$NON-NLS-1$
						try {
							// The folder's count and size are added to the removal totals; if
							// calculateSize fails they are left out, but the folder is still
							// deleted.
							ProgressTracker csm = ((Folder2) rem).calculateSize(10000);
							getFilesCounter().setTotal(csm.getCount() + csm.getSteps());
							removeCount += csm.getCount();
							removeSize += csm.getSize();
						}
						catch (ItemException zce) {
						}
					}
					else {
						try {
							getLogger().info(Messages2.getString("BackupTask.DeletingFile", rem.getNameText())); //$NON-NLS-1$
							getFilesCounter().setTotal(1);
							removeCount++;
							removeSize += rem.getSize();
						}
						catch (ItemException zce) {
						}
					}
				}
				// All leftovers go in one deleteItems call, and revertProgress then receives their
				// summed count and size.
				setCurrentUpload(rf.deleteItems(getFilesCounter(), true, remove));
				touch();
				revertProgress(removeCount, removeSize);
			}

			// A subfolder removed locally since listing is skipped by the exists check, and a
			// failure in one subfolder only warns, so its siblings are still visited.
			for (File f : subfolders.keySet()) {
				if (f.exists()) {
					try {
						Services2.getManager().getScheduler().waitUntilBelow(7);
						Folder2 sf = subfolders.get(f);
						backupFolder(f, sf, relPath + sf.getNameString() + '/');
					}
					catch (ItemException zce) {
						warnSkip(Messages2.getString("BackupTask.FailedFolder", f.getPath(), zce.getMessage())); //$NON-NLS-1$
						getBytesCounter().exception(zce);
					}
					catch (CacheException fve) {
						warnSkip(Messages2.getString("BackupTask.FailedFolder", f.getPath(), fve.getMessage())); //$NON-NLS-1$
						getBytesCounter().exception(fve);
					}
				}
			}
		}
	}

	/**
	 * Backs up one local entry against the remote item of the same name, which it removes from
	 * oldFiles; that removal is what keeps backupFolder from deleting the item afterwards. Folders
	 * are created or re-versioned and then queued in subfolders. A file is uploaded when it is new
	 * or when its modification time or length differs, and an unchanged file only has its
	 * attributes applied. If one side is a folder and the other a file, the remote item is deleted
	 * first.
	 */
	private void backupFile(Folder2 rf, Map<File, Folder2> subfolders, Map<Name, AbstractItemNode> oldFiles, File f, String relPath)
			throws InterruptedException, TaskAbortException {
		try {
			// The permit from runTask spans the whole walk, so it is renewed once per entry.
			renewPermit();

			Name fileName = new Name(f.getName());
			// Entries that shouldBackup rejects stay in oldFiles, so backupFolder deletes any
			// remote copy of them.
			if (getFileStatistics().shouldBackup(f, fileName)) {
				Services2.getManager().getScheduler().waitUntilBelow(7);
				getLogger().debug(Messages2.getString("BackupTask.BackingUp", f.getAbsolutePath())); //$NON-NLS-1$
				AbstractItemNode vf = oldFiles.remove(fileName);
				if (f.isDirectory()) {
					if (vf != null && vf instanceof ManagedFile) {
						getLogger().info(Messages2.getString("BackupTask.DeletingFile", vf.getNameText())); //$NON-NLS-1$
						rf.deleteItem(true, new WrappedItem(vf));
						vf = null;
					}
					try {
						if (vf == null) {
							reportStatus(relPath);
							getLogger().info(Messages2.getString("BackupTask.AddNewFolder", f.getAbsolutePath())); //$NON-NLS-1$
							// The listener gets a null entry; on success it calls reportDone for
							// this path.
							vf = rf.createChild(RootName.wrap(fileName), f.lastModified(), f.getParentFile().lastModified(), new BackupListener(this, relPath, rf, vf));
							touch();
						}
						else {
							vf.setVersion(f.lastModified(), false);
						}
						
						reportDone(relPath);
						// Queued so that backupFolder recurses into it only after this level is
						// finished.
						subfolders.put(f, (Folder2) vf);
					}
					catch (DuplicateException zde) {
						// A name clash skips this folder, which is then not queued for recursion
						// either.
						warnSkip(Messages2.getString("BackupTask.3", f.getName())); //$NON-NLS-1$
					}
				}
				else if (f.isFile()) {
					long size = f.length();
					long oldSize = 0;
					long maxFileSize = Settings2.get().getWriter().getCacheSettings().getCacheSize();
					// The file is skipped when it exceeds the smaller of 14 GiB (15,032,385,536
					// bytes, with the L making the last multiplication long so no int overflow
					// occurs) and the cache size. The message names the limit that was hit: with a
					// 10 GiB cache, a 12 GiB file gets the does-not-fit-in-cache message and a 15
					// GiB file the other one.
					if (size > Math.min(14 * 1024 * 1024 * 1024L, maxFileSize)) {
						skipFile(size, Messages2.getString(size > 14 * 1024 * 1024 * 1024L ? "BackupTask.SkippedFile" : "BackupTask.FileDoesNotFitInCache", f.getPath())); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else {
						// Read before a folder in the way is deleted, so updateProgress still
						// receives the size of the replaced item.
						oldSize = (vf == null) ? 0 : vf.getSize();
						if (vf instanceof RemoteFolder) {
							getLogger().info(Messages2.getString("BackupTask.DeletingFolder", vf.getNameText())); //$NON-NLS-1$
							rf.deleteItem(true, new WrappedItem(vf));
							vf = null;
						}
						// A change is detected by comparing the stored version with the file's
						// modification time and the stored size with its length; if both match,
						// nothing is uploaded.
						if (vf == null || vf.getVersion() != f.lastModified() || vf.getSize() != f.length()) {
							reportStatus(relPath);

							if (vf == null) {
								getLogger().info(Messages2.getString("BackupTask.AddNewFile", f.getAbsolutePath())); //$NON-NLS-1$
							}
							else {
								getLogger().info(Messages2.getString("BackupTask.UpdateFile", f.getAbsolutePath())); //$NON-NLS-1$
							}

							// retry loop
							long sleep = 1000;
							// Holds the time of the first attempt. Only CacheFullException2 causes
							// a retry, with sleeps of 1000, 2000, 4000 … 512000 ms and then a
							// steady 600,000 ms. Once more than 1,800,000 Clock.now() units have
							// passed since this start, the file is skipped with a warning.
							long tries = Clock.now();
							DO: do {
								try {
									Services2.getManager().getScheduler().waitUntilBelow(7);
									ConvertOptions source = new FileItem2(f);
									try {
										BackupListener cb = new BackupListener(this, relPath, rf, vf);
										if (vf == null) {
											setCurrentUpload(rf.createTask(source, cb, Long.valueOf(f.getParentFile().lastModified())));
										}
										else {
											setCurrentUpload(rf.createTaskFor((FileElement) vf.getItemNode(), source, false, cb, Long.valueOf(f.getParentFile().lastModified())));
										}
									}
									finally {
										// Disposed whether or not task creation throws, so each
										// retry builds a fresh source.
										source.dispose();
									}
									touch();

									break DO;
								}
								catch (CacheFullException2 zfs) {
									String msg = Services2.getManager().getScheduler().describeWaiting();
									getBytesCounter().warn(msg == null ? Messages2.getString("BackupTask.LocalCacheFull") : msg); //$NON-NLS-1$

									if (Clock.now() - tries > 30 * 60 * 1000) {
										warnSkip(Messages2.getString("BackupTask.LocalCacheFullTimeout", f.getPath())); //$NON-NLS-1$
										break DO;
									}
									else {
										Thread.sleep(sleep);
										sleep = Math.min(sleep * 2, 10 * 60 * 1000);
									}
								}
							}
							while (true);
						}
						else if (vf instanceof ManagedFile) {
							// No upload and no listener callback happen here, so the state is
							// reported directly.
							applyAttributes(f, (ManagedFile) vf);
							onFileChanged(relPath, vf);
						}

						// Also reached after the cache-full timeout gives up; the flag is true
						// when no remote file existed or a remote folder was just removed.
						updateProgress(oldSize, size, vf == null);
					}
				}
			}
			else {
				getLogger().info(Messages2.getString("BackupTask.Skipped", f.getAbsolutePath())); //$NON-NLS-1$
			}
		}
		catch (FileNotFoundException zfnf) {
			// A file that vanished after listing only warns; every other failure below goes to
			// handleError with the local path.
			warnSkip(Messages2.getString("BackupTask.4", f.getName())); //$NON-NLS-1$
		}
		catch (QuotaExceededException zqee) {
			handleError(f.getPath(), zqee);
		}
		catch (InvalidFileNameException zfnve) {
			handleError(f.getPath(), zfnve);
		}
		catch (ExceededMaxFileSizeException zve) {
			handleError(f.getPath(), zve);
		}
		catch (IOException ioe) {
			handleError(f.getPath(), ioe);
		}
		catch (ItemException zce) {
			handleError(f.getPath(), zce);
		}
		catch (CacheException fve) {
			handleError(f.getPath(), fve);
		}
	}

	/**
	 * For a remote file that is not editable and whose content is a ByteStreamSource, saveTo is
	 * called with the local file and the source info; canUseItem runs in every case.
	 */
	private void applyAttributes(File f, ManagedFile vf) throws ItemException {
		if (!vf.canEdit()) {
			CachedFileContent vc = vf.obtainStream();
			Content vfc = vc.getDelegate();
			if (vfc instanceof ByteStreamSource) {
				((ByteStreamSource) vfc).saveTo(f, vc.getSourceInfo());
			}
		}
		vf.canUseItem();
	}

	private String[] listFiles(File file) {
		// File.list returns null when the path is not a directory or cannot be read; an empty
		// array lets callers loop without a null check.
		String files[] = file.list();
		if (files == null) {
			files = new String[0];
		}
		return files;
	}

	/**
	 * Indexes remote children by Name. The capacity of size*4/3+1 holds every entry under the
	 * default 0.75 load factor without a rehash; for example, 30 children give 41. A second child
	 * with an equal name is logged and passed to fail, rather than silently shadowing the first.
	 */
	private HashMap<Name, AbstractItemNode> indexChildren(Folder2 rf) throws ItemException, TaskAbortException {
		List<AbstractItemNode> folderList = rf.listVisible(false);
		HashMap<Name, AbstractItemNode> ret = new HashMap<Name, AbstractItemNode>(folderList.size() * 4 / 3 + 1);
		for (AbstractItemNode rem : folderList) {
			AbstractItemNode previous = ret.put(rem.getNameObject(), rem);
			if (previous != null) {
				String err = "Found duplicate file " + previous + ", " + rem + ", " + rem.getNameObject() + ", " + previous.getNameObject() + ", " + (previous == rem);
				getLogger().error(err);
				fail(err);
			}
		}
		return ret;
	}

	/**
	 * Syncs a single relative path; an empty path does nothing. A NoMatchException without extra
	 * results just means there is no remote item. If the local file exists, backupFile runs
	 * against a map holding only that item, or an empty map, with the parent taken from the item
	 * or resolved from the path's parent. If the local file is gone, the remote item is deleted.
	 */
	@Override
	public void syncFile(String relPath) throws InterruptedException, TaskAbortException {
		try {
			if (!StringUtil.isEmpty(relPath)) {
				File file = resolveFile(relPath);
				Path path = new Path(relPath);

				AbstractItemNode vf = null;
				try {
					vf = getRootFolder().resolvePath(path);
				}
				catch (NoMatchException zme) {
					if (zme.hasExtraResults()) {
						throw zme;
					}
				}
				if (file.exists()) {
					Map<File, Folder2> subfolders = new HashMap<File, Folder2>(2);
					Map<Name, AbstractItemNode> lcFiles;
					AbstractItemNode rf;
					if (vf != null) {
						// With the existing item as the only entry, backupFile finds and updates
						// it instead of adding a duplicate.
						lcFiles = new HashMap<Name, AbstractItemNode>(2);
						lcFiles.put(vf.getNameObject(), vf);
						rf = vf.getAccessInfo();
					}
					else {
						lcFiles = Collections.emptyMap();
						rf = getRootFolder().resolvePath(path.getParent());
					}
					if (rf instanceof Folder2) {
						backupFile((Folder2) rf, subfolders, lcFiles, file, relPath);
					}
					else {
						String err = "Parent not found in Filevault for " + relPath;
						getLogger().error(err);
						fail(err);
					}
				}
				else {
					if (vf != null) {
						// delete vf
						removeEntry(vf);
					}
					
					// The path is marked done whether or not a remote item had to be deleted.
					reportDone(relPath);
				}
			}
		}
		catch (InvalidFileNameException zfnve) {
			handleError(relPath, zfnve);
		}
		catch (ItemException zce) {
			handleError(relPath, zce);
		}
		catch (NoMatchException zme) {
			handleError(relPath, zme);
		}
		catch (CacheException fve) {
			handleError(relPath, fve);
		}
	}

	/**
	 * Deletes one remote item through its parent. The size is read before the delete, and only
	 * files advance the file progress by it.
	 */
	private void removeEntry(AbstractItemNode vf) throws CacheException, ItemException, TaskAbortException {
		Services2.getManager().getScheduler().waitUntilBelow(7);
		long size = vf.getSize();
		vf.getAccessInfo().deleteItemWith(hashFactory, true, new WrappedItem(vf));
		touch();
		if (vf instanceof ManagedFile) {
			advanceFile(size);
		}
	}

	/**
	 * Downgrades BACKED to MODIFIED_BACKUP when there is no entry, when the entry's version
	 * differs from the local modification time, or, for files only, when the size differs from the
	 * local length. For example, version 1000 against lastModified 2000 reports MODIFIED_BACKUP;
	 * errors are only logged.
	 */
	@Override
	public void onFileChanged(String relPath, AbstractItemNode entry) {
		try {
			File file = resolveFile(relPath);
			SyncStatus oldState = getFileState(entry, false);
			if (oldState == SyncStatus.BACKED && (entry == null || entry.getVersion() != file.lastModified() || (entry instanceof ManagedFile && entry.getSize() != file.length()))) {
				oldState = SyncStatus.MODIFIED_BACKUP;
			}
			reportState(relPath, oldState);
		}
		catch (ItemException zce) {
			getLogger().error("could not determine file status", zce);
		}
	}

	/**
	 * An abort silently ends the scan, while an interruption restores the thread's interrupt flag
	 * so later code can still see it.
	 */
	@Override
	protected void initTask() {
		try {
			reportFolderStatus(getBaseFolder(), getRootFolder(), ""); //$NON-NLS-1$
		}
		catch (ItemException zce) {
			getLogger().error("could not determine file status", zce); //$NON-NLS-1$
		}
		catch (TaskAbortException e) {
			// ignore
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Read-only counterpart of backupFolder. It descends into a matching folder before reporting
	 * that folder's own state, and adds a trailing '/' to folder paths. Remote names with no local
	 * entry are reported through reportStatus.
	 */
	public void reportFolderStatus(File file, Folder2 rf, String relPath) throws InterruptedException, ItemException, TaskAbortException {
		String files[] = listFiles(file);
		HashMap<Name, AbstractItemNode> lcFiles = indexChildren(rf);
		for (String f : files) {
			throttle();
			File sub = new File(file, f);
			try {
				String entryRelPath = relPath + f;
				Name fileName = new Name(sub.getName());
				if (getFileStatistics().shouldBackup(sub, fileName)) {
					AbstractItemNode snapshotEntry = lcFiles.remove(fileName);
					
					// A name that is a folder on one side and a file on the other is reported but
					// not descended into.
					if (snapshotEntry instanceof Folder2 && sub.isDirectory()) {
						entryRelPath += '/';
						reportFolderStatus(sub, (Folder2) snapshotEntry, entryRelPath);
					}
					
					onFileChanged(entryRelPath, snapshotEntry);
				}
			}
			catch (InvalidFileNameException zfnve) {
				getLogger().error("could not determine file status", zfnve); //$NON-NLS-1$
			}
			catch (ItemException zce) {
				getLogger().error("could not determine file status", zce); //$NON-NLS-1$
			}
		}
		for (AbstractItemNode vf : lcFiles.values()) {
			// deleted!
			reportStatus(relPath + vf.getDisplayName(true));
		}
	}
}
