/*
 * Mirrors a remote folder tree into a local directory and keeps a per-path store of entries (key,
 * size, modification time, version) that describe what was last synchronized. runTask does a full
 * pass: it deletes local copies for the entries collected by DeletedItemHandler, walks the remote
 * tree through syncFolder and syncItem to create folders and download new or newer files, then
 * drops tracked entries reported as unmatched. checkForChanges is the incremental pass: it retries
 * failed paths, asks the handler pool for the root's current stamp and the changes since
 * lastStamp, and applies only those, falling back to runTask when the stamp gap exceeds 10000.
 * Both passes hold a permit while they run, and every error routed through handleError adds its
 * path to the failed set for a later retry.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * checking remote files against local files and copying
 * if newer or missing. assume that all local files were
 * synchronized.
 */
public class SyncTask2 extends AbstractSyncTask {
    private static final Comparator pathOrder = new PathLengthComparator();
    /**
     * IDENTICAL strength combined with canonical decomposition makes compare return 0 only for
     * names that are equal after canonical Unicode decomposition. Composed and decomposed forms of
     * a letter therefore match, while a case difference does not.
     */
    private static final Collator collator = Collator.getInstance();
    static {
        collator.setStrength(Collator.IDENTICAL);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
    }
    /**
     * Root stamp as of the last completed pass. Change lists are requested relative to it, and the
     * size of the jump to a newer stamp decides whether a full sync is run instead.
     */
    private int lastStamp = 0;
    /**
     * Receives onFileChanged for every folder and file that a pass brings up to date.
     */
    private MonitoredSyncTask syncState;
    /**
     * deleteLocal changes the disk only for files this guard reports as pinned.
     */
    private FileSystemAccess pathGuard;

	public SyncTask2(MonitoredSyncTask syncState, ConnectionPool connections)
			throws IOException, ItemException, AccessDeniedException {
		super(syncState.getConfig(), syncState.getContext(), connections);
		this.syncState = syncState;
		pathGuard = App.getListener().getConfig().getService(FileSystemAccess.class);
	}

	@Override
	public void runTask() throws InterruptedException, TaskAbortException {
        try {
    		getLogger().info(Messages2.getString("SyncTask.StartFullSyncToLocal")); //$NON-NLS-1$
    		checkBaseFolder();
    		checkGroupRights();
    		resetProgress(false);
    		// The full walk below visits every path again, so earlier failures need no separate
    		// retry here.
    		drainFailedPaths();
    		acquirePermit();
    		getRootFolder().refresh();
    		loadQuota();
    		// The stamp is read before the walk, so changes made during the walk lie after
    		// lastStamp and are picked up by the next checkForChanges.
    		lastStamp = Services2.getManager().getSyncEngine().getVersion(getRootFolder().getOwnerKey());
    		Thread.sleep(5000);
    		List deleted = listCachedEntries();
    		// Deletions run before the tree walk, walking the collected list from its end.
    		applyDeletions(deleted);
    		// The root maps to the empty path, so top-level children get paths without a leading
    		// slash: "docs", then "docs/a.txt".
    		syncFolder(getRootFolder(), ""); //$NON-NLS-1$
    		removeStaleEntries();
    		// Only the first completed full sync marks the config initialized and reports
    		// completion.
    		if (!getConfig().isInitialized()) {
    			getConfig().setInitialized(true);
    			reportCompleted();
    		}
    		getLogger().info(Messages2.getString("SyncTask.FinishedFullSyncToLocal")+Platform.LINE_SEPARATOR); //$NON-NLS-1$
        } catch (ItemException e) {
            // Failures of the whole pass are recorded under the empty path, and handleError also
            // adds that path to the failed set.
            handleError("", e); //$NON-NLS-1$
        } catch (StoreException e) {
            handleError("", e); //$NON-NLS-1$
        } finally {
            // The permit is released on every exit, including aborts and interrupts.
            releasePermit();
        }
	}

    /**
     * drop the tracked entries that the collector reports as unmatched
     * and mark them as failed
     */
    private void removeStaleEntries() throws StoreException {
        // Paths are gathered first and removed afterwards, so the store is not changed during the
        // visit.
        ArrayList unmatched = new ArrayList();
        getContext().visitEntries(new UnmatchedPathCollector(this, unmatched));
        for (Iterator it = unmatched.iterator(); it.hasNext();) {
            String p = (String) it.next();
            getContext().remove(p);
            // Each removed path is also queued as failed, so the next checkForChanges runs
            // syncFile on it again.
            addFailedPath(p);
        }
    }
    
    /**
     * the full sync runs on initialization,
     * afterwards only changes are tracked
     */
    @SneakyThrows
    public void checkForChanges() {
        // Lombok's SneakyThrows lets the checked InterruptedException from wait and the
        // TaskAbortException from the sync calls escape without being declared.
        try {
            getLogger().info(Messages2.getString("SyncTask.StartCheckForChanges")); //$NON-NLS-1$
            checkBaseFolder();
            checkGroupRights();
            acquirePermit();
            resetProgress(true);
            // Paths that failed earlier are retried one by one before remote changes are fetched.
            Set<String> failed = drainFailedPaths();
            for (String fp : failed) {
                syncFile(fp);
            }
            StampListener2 rootChanged = new StampListener2(this);
            // Holding the listener's monitor from dispatch through wait means a notify on it
            // cannot slip in between the two calls. wait gives up after 60 seconds, and a stamp of
            // -1 is then treated as no answer.
            synchronized (rootChanged) {
                Services2.getManager().getHandlerPool().dispatch(rootChanged, getRootFolder().getOwnerKey());
                rootChanged.wait(60 * 1000);
            }
            if (rootChanged.getStamp() != -1) {
                // A gap of more than 10000 stamps is handled by a full sync instead of a change
                // list. For example, lastStamp 500 and a new stamp 10600 differ by 10100, so
                // runTask runs.
                if (rootChanged.getStamp() - lastStamp > 10000) {
                    // MERGE: match state, start over
                    releasePermit();
                    runTask();
                    return;
                }
				StampAndItemsListener changeList = new StampAndItemsListener(this);
                synchronized (changeList) {
                    // Requests the changes since lastStamp, with the same lock-then-wait pattern
                    // and 60-second limit.
                    Services2.getManager().getHandlerPool().dispatch(changeList, getRootFolder().getOwnerKey(), lastStamp);
                    changeList.wait(60 * 1000);
                }
                if (changeList.getStamp() != -1) {
	                try {
	                	if (changeList.getItems() != null && changeList.getItems().length > 0) {
	                    	HashMap<ElementKey, StampEntry> keys = new HashMap<ElementKey, StampEntry>();
	                    	for(StampEntry e : changeList.getItems()) {
	                    		// Only items whose key type is 18 or 15 are applied. A repeated
	                    		// key keeps the last entry put into the map.
	                    		if ((e.key.getType() == 18) || 
	                    				(e.key.getType() == 15)) {
	                    			keys.put(e.key, e);
	                    		}
	                    	}
	        				if (keys.size() > 0) {
	        					Thread.sleep(5000);
	        					applyChanges(keys);
	        				}
	                	}
	                	// lastStamp advances even when no item passed the type check. It does not
	                	// advance when applyChanges throws a StoreException, so the same range is
	                	// requested again next time.
	                	lastStamp = changeList.getStamp();
	                } catch (StoreException e) {
	                	logError(e);
					}
                } else {
                	getLogger().debug(Messages2.getString("SyncTask.GetChangeListTimeout")); //$NON-NLS-1$
                }
            } else {
            	getLogger().debug(Messages2.getString("SyncTask.GetChangesTimeout")); //$NON-NLS-1$
            }
        } catch (ItemException e) {
            handleError("", e); //$NON-NLS-1$
        } finally {
			getLogger().info(Messages2.getString("SyncTask.FinishCheckForChanges")+Platform.LINE_SEPARATOR); //$NON-NLS-1$
            releasePermit();
        }
    }

    /**
     * ChangedItemHandler fills the folder and file lists from the tracked entries that match the
     * changed keys. Each key is then resolved against the root, and any key that still exists
     * outside the trash is queued as a file at its current path, with no old info.
     */
    private void applyChanges(HashMap keys) throws InterruptedException, TaskAbortException, StoreException {
        resetProgress(true);
        ArrayList files = new ArrayList();
        ArrayList folders = new ArrayList();
        getContext().visitEntries(new ChangedItemHandler(this, keys, folders, files));
        // resolve the changed keys
        for(Iterator it = keys.keySet().iterator(); it.hasNext();) {
            ElementKey element = (ElementKey) it.next();
            try {
                // check if item exists at correct position, or item is restored
                AbstractItemNode node = (AbstractItemNode)
                        ItemManager.getInstance().getItemRefForParent(getRootFolder().getOwnerKey(), element);
                node.awaitLoaded(60000);
                if (!node.isTrashed()) {
                    // A null path skips the item.
                    String path = buildPath(node);
                    if (path != null) {
                        reportStatus(path);
                        files.add(new PendingPath(this, path, null, node));
                    }
                }
            } catch (ItemException ex) {
                // Elements reported as deleted are expected here and are not logged.
                if (!ex.isDeleted()) {
                	logError(ex);
                }
            }
        }
        // apply changes to folders from the outside moving to the inside
        Collections.sort(folders, pathOrder);
        // syncEntry deletes each tracked folder and its tracked descendants locally. A folder that
        // still exists remotely was queued in files above, so the next loop recreates it at its
        // current path through syncItem.
        for(Iterator it = folders.iterator(); it.hasNext();) {
            PendingPath pp = (PendingPath) it.next();
            syncEntry(pp.item, pp.path, pp.info);
        }
        // now apply new files
        for(Iterator it = files.iterator(); it.hasNext();) {
            PendingPath pp = (PendingPath) it.next();
            syncItem(pp.item, pp.path, pp.info);
        }
    }
    
    /**
     * Deletes the local copy of a tracked tree depth first. Only children that have a stored entry
     * are visited, and deleteLocal runs on the parent after all of its children, so a folder is
     * emptied before its own deletion is tried. A path rejected by filter is left untouched
     * together with everything below it.
     */
    private void syncEntry(AbstractItemNode item, String path, DatabaseEntry oldInfo) throws TaskAbortException {
        try {
            if (filter(path)) {
                if (item instanceof RemoteFolder) {
                    RemoteFolder folder = (RemoteFolder) item;
                    ItemEnumerator enumeration = new ItemEnumerator(folder.listEntries(false, false));
                    while (enumeration.hasMoreElements()) {
                        Item child = enumeration.nextItem();
                        try {
                            AbstractItemNode childNode = child.resolveNode();
                            childNode.awaitLoaded(0);
	                        String childpath = path + '/' + normalize(childNode.getNameObject().getName());
	                        DatabaseEntry oldChildInfo = (DatabaseEntry) getContext().get(childpath);
	                        if (oldChildInfo != null) {
	                            syncEntry(childNode, childpath, oldChildInfo);
	                        }
                        } catch (ItemException e) {
                            handleError(path, e);
                        }
                    }
                }
                deleteLocal(path, oldInfo);
            }
        } catch (StoreException e) {
            handleError(path, e);
        } catch (ItemException e) {
            handleError(path, e);
        } catch (InvalidFileNameException e) {
            handleError(path, e);
        }
    }
    
    /**
     * gather everything, start with bottom/deepest folders
     */
    private List listCachedEntries() throws StoreException {
        // The handler fills the list with ObjectPair items of path and entry, as applyDeletions
        // reads them.
        ArrayList paths = new ArrayList();
        getContext().visitEntries(new DeletedItemHandler(this, paths));
        return paths;
    }


    /**
     * requires deepest first!
     * @param paths
     */
    private void applyDeletions(List paths) throws TaskAbortException {
        // Walking from the last element to the first reverses the collection order. A
        // StoreException on one entry is recorded and the remaining entries still run.
        for (ListIterator it = paths.listIterator(paths.size()); it.hasPrevious();) {
            ObjectPair cached = (ObjectPair) it.previous();
            try {
                deleteLocal((String) cached.first, (DatabaseEntry) cached.second);
            } catch (StoreException e) {
                handleError((String) cached.first, e);
            }
        }
    }

    /**
     * @param folder remote folder to sync to local path
     * @param path local path, always synced with network folder
     * @throws TaskAbortException 
     * @throws InterruptedException 
     */
    private void syncFolder(RemoteFolder folder, String path) throws InterruptedException, TaskAbortException {
        // get folder metadata and content, assume all content locally consistent
        ItemEnumerator enumeration = new ItemEnumerator(folder.listEntries(false, false));
        while (enumeration.hasMoreElements()) {
            Item item = enumeration.nextItem();
            try {
                AbstractItemNode node = item.resolveNode();
				node.awaitLoaded(0);
                // The child path is path plus the normalized name, so path must end in '/' unless
                // it is the empty root path.
                String child = path+normalize(node.getNameObject().getName());
                syncItem(node, child, null);
                
            } catch (ItemException e) {
            	// Failures to resolve a child are only logged and, unlike errors passed to
            	// handleError, are not added to the failed paths.
            	logError(e);
            }
        }
    }

    /**
     * Brings one remote item to its local path and returns without changing the store for
     * filtered, blocked or trashed items. A folder is created when it has no entry, when its entry
     * has another key, or when its entry is a file; it is then descended into. A file is
     * downloaded when it is untracked, tracked as a folder, stored under another key, or newer
     * than the stored version; otherwise only a pending upload is resumed.
     */
    private void syncItem(AbstractItemNode content, String path, DatabaseEntry oldInfo) throws InterruptedException, TaskAbortException {
        try {
            renewPermit();
            if (!filter(path) || !checkNotBlocked(content, path) || content.getAccessInfo().isTrashed() || content.isTrashed()) {
                return;
            }
            if (getLogger().isDebugEnabled()) {
                getLogger().debug(Messages2.getString("SyncTask.Synchronizing", path)); //$NON-NLS-1$
            }
            if (content instanceof RemoteFolder) {
	            // create the local folder if not encountered before
                RemoteFolder folder = (RemoteFolder) content;

                if (oldInfo == null) {
                    oldInfo = (DatabaseEntry) getContext().get(path);
                }
                if (oldInfo == null || !content.getKey().equals(oldInfo.getKey()) || !oldInfo.isFolder()) {
                	getLogger().info(Messages2.getString("SyncTask.NewFolderInLanladex", path));
                    FolderEntry2 oldFolderInfo = new FolderEntry2();
                    // A fresh FolderEntry2 is passed, so createFolder stores a new entry carrying
                    // the remote key.
                    createFolder(folder, path, oldFolderInfo);
                }
                // The trailing '/' makes the children's paths nest under this folder, and
                // onFileChanged follows only after the children are done.
                syncFolder(folder, path + '/');
                syncState.onFileChanged(path, folder);
            } else if (content instanceof ManagedFile) {
                ManagedFile file = (ManagedFile) content;
                FileEntry2 oldFileInfo;
                
                if (oldInfo == null) {
                    oldInfo = (DatabaseEntry) getContext().get(path);
                }
                if (oldInfo == null || oldInfo.isFolder()) {
                    if (oldInfo != null) {
                        // collision with deleted remote element or 
                        // moved local element from the inside
                        renameConflicting(resolveFile(path), path);
                    }
                    // just download new file
                    reportStatus(path);
                    oldFileInfo = new FileEntry2();
                    getLogger().info(Messages2.getString("SyncTask.NewFileInLanladex", path));
                    downloadFile(path, file, oldFileInfo, 0);
                } else {
                    oldFileInfo = (FileEntry2) oldInfo;
                    long oldSize = oldFileInfo.getSize();
                    // For example, a stored version 7 with remote revision 7 and the same key only
                    // resumes uploads, while remote revision 8 or a different key downloads the
                    // file again.
                    if (file.getKey().equals(oldInfo.getKey()) && file.getElement().getRevision() <= (oldFileInfo.getVersion())) {
                        // local state should be in sync with remote state, just finish pending uploads
                    	restartUpload(path, file, oldFileInfo);
                        updateProgress(oldSize, oldFileInfo.getSize(), false);
						syncState.onFileChanged(path, content);
                    } else {
                    	reportStatus(path);
                    	getLogger().info(Messages2.getString("SyncTask.FileModifiedInLanladex", path));
                    	downloadFile(path, file, oldFileInfo, oldSize);
                    }
                }
            }
        } catch (StoreException e) {
            handleError(path, e);
        } catch (SyncException e) {
            handleError(path, e);
        } catch (ClientException e) {
            handleError(path, e);
        } catch (IOException e) {
            handleError(path, e);
        } catch (TaskAbortException e) {
        	// An abort is rethrown so it stops the whole task. The other exceptions caught here
        	// only mark this path failed, and the walk continues.
        	throw e;
        } catch (ErrorEvent e) {
        	handleError(path, e);
        } catch (InvalidFileNameException e) {
            handleError(path, e);
        } catch (ElementException e) {
            handleError(path, e);
        }
    }

	/**
	 * complete non-finished file uploads
	 * @param path path in local dir
	 * @param content remote file
	 * @param oldInfo existing local values
	 */
	private void restartUpload(String path, ManagedFile content,
			FileEntry2 oldInfo) throws IOException, InterruptedException, TaskAbortException, ItemException {
		// Acts only when the dispatcher still holds an upload for this file, the cached content is
		// a ByteStreamSource from that same upload, and the local file is unmodified since it was
		// recorded. The content is then saved to the local file, read is called with the file's
		// key, and the pending upload is removed.
		Content2 req = Services2.getHost().getDispatcher().getUploadFor(content.getRef());
		if (req != null) {
			CachedFileContent cachedContent = content.obtainStream();
			Content c = cachedContent.getDelegate();
			if ((c instanceof ByteStreamSource) && c.getSource().equals(req)) {
				File f = resolveFile(path);
				if (!oldInfo.isModified(f)) {
					try {
						getLogger().debug("restarting failed upload"); //$NON-NLS-1$
						((ByteStreamSource) c).saveTo(f, cachedContent.getSourceInfo());
						// removeFor is reached only if saveTo and read succeed. On
						// TransferFailedException the upload stays registered, so a later pass
						// tries again.
						c.read(new KeyPair[] {content.getRef()});
						// successful, delete when necessary
						Services2.getHost().getDispatcher().removeFor(content.getRef());
					} catch (TransferFailedException e) {
						// do nothing
					} catch (FileNotHereException e) {
						handleError(path, e);
					} catch (ChainedIOException e) {
						handleError(path, e);
					}
				}
			}
		}
	}

	/**
	 * single file synchronization
	 * @param path
	 * @throws TaskAbortException 
	 * @throws InterruptedException 
	 */
	@Override
	public void syncFile(String path) throws InterruptedException, TaskAbortException {
		// Syncs one path: an item that still resolves is handed to syncItem. A path with no remote
		// match has its local copy and entry deleted, and for a folder the full deletion sweep
		// from runTask runs as well. A match with extra results, or an item error, queues the path
		// as failed.
		try {
			Path checkedPath = new Path(path);
			try {
				renewPermit();
				AbstractItemNode node = getRootFolder().resolvePath(checkedPath);
				node.awaitLoaded(0);
				syncItem(node, path, null);
			} catch(NoMatchException e) {
				if (e.hasExtraResults()) {
					addFailedPath(path);
				} else {
					// Names rejected by the filter are left alone.
					if (!acceptName(checkedPath)) {
						return;
					}
					if (getLogger().isDebugEnabled()) {
						getLogger().debug(Messages2.getString("SyncTask.Synchronizing", path)); //$NON-NLS-1$
					}
					DatabaseEntry oldInfo = (DatabaseEntry) getContext().get(path);
					if (oldInfo != null) {
						deleteLocal(path, oldInfo);
						if (oldInfo.isFolder()) {
							List toDelete = listCachedEntries();
							applyDeletions(toDelete);
						}
					}
				}
			} catch (ItemException e) {
				addFailedPath(path);
			}
		} catch (StoreException e) {
			handleError(path, e);
		} catch (InvalidFileNameException e) {
			handleError(path, e);
		}
	}

    /**
     * Downloads a remote file and records it. A file that can be neither viewed nor edited is
     * queued as failed and skipped. If a local file exists that is modified since it was recorded,
     * or is not a plain file, the download goes to the first free conflict name instead. However,
     * if the existing file or an existing conflict copy already matches the remote record, that
     * copy is recorded and nothing is downloaded.
     */
    private void downloadFile(String path, ManagedFile file, FileEntry2 oldInfo, long oldSize) throws IOException, InterruptedException, ElementNeverExistedException, ItemException, SyncException, TaskAbortException, ErrorEvent, StoreException {
    	File localFile = resolveFile(path);
        checkFilename(localFile);
        if (!file.canView() && !file.canEdit()) {
        	// avoid repeated access
        	addFailedPath(path);
        	warnSkip(Messages2.getString("SyncTask.NotCompletelyUploaded", path));
        } else {
			// A stored version of -1 marks a file that was never recorded. isNew then triggers an
			// access info refresh and is passed to updateProgress.
			boolean isNew = oldInfo.getVersion() == -1;
	
			FileElement record = file.getElement();
	        if (localFile.exists() && (oldInfo.isModified(localFile) || !localFile.isFile())) {
	    		// shift local file and download
	    		int idx = 1;
	    		File parent = localFile.getParentFile();
	    		String leaf = localFile.getName();
	    		// For "report.txt", name is "report" and extension ".txt", so the conflict label,
	    		// built from idx and the device name, goes between them.
	    		String name = FileNameUtil.removeExtension(leaf);
	    		String extension = FileNameUtil.getExtension(leaf);
	    		if (extension.length() > 0) {
	    			extension = '.' + extension;
	    		}
	    		// For a leaf like ".cshrc", the extension equals the whole name, so the label goes
	    		// after the full name instead.
	    		if (extension.equals(leaf)) {
	    			// leaf == .cshrc
	    			name = leaf;
	    			extension = ""; //$NON-NLS-1$
	    		}
	        	while (localFile.exists()) {
	        		// The first pass tests the original file, so idx 1 means the existing file
	        		// itself already matches.
	        		if (isUpToDate(localFile, record)) {
	        			if (idx > 1) {
	        				getLogger().info(Messages2.getString("SyncTask.EqualToConflictCopy", name));
	        			} else {
	        				getLogger().info(Messages2.getString("SyncTask.EqualToExisting"));
	        			}
	                    recordFile(path, oldInfo, localFile, record.getRevision(), file.getKey());
	                    updateProgress(oldSize, oldInfo.getSize(), isNew);
	        			return;
	        		}
	        		String loc = Messages2.translate(" (conflicting version {0} from {1})", idx, getDeviceName()); //$NON-NLS-1$
	                localFile = new File(parent, name + loc + extension);
	        		idx++;
	        	}
	            getLogger().info(Messages2.getString("SyncTask.Conflict", name)); //$NON-NLS-1$
	        }
	        if (isNew) {
    			file.getAccessInfo().refresh();
	        }
	       	// localFile is now either the original path or the first free conflict name chosen
	       	// above.
	       	CachedFileContent stream = file.obtainStream();
	       	stream.revalidate(record);
	       	stream.saveToFile(localFile, true, hashFactory, true);
	        touch();
	        // Size and modification time are taken from the written file, so the entry describes
	        // the file exactly as downloaded.
	        recordFile(path, oldInfo, localFile, record.getRevision(), file.getKey());
	        updateProgress(oldSize, oldInfo.getSize(), isNew);
	        syncState.onFileChanged(path, file);
        }
    }

	/**
	 * Updates the given entry object in place with key, size, modification time and revision, then
	 * stores it under path.
	 */
	private void recordFile(String path, FileEntry2 oldInfo, File f, int version, ElementKey id) throws StoreException {
		oldInfo.setKey(id);
		oldInfo.setSize(f.length());
		oldInfo.setLastModified(f.lastModified());
		oldInfo.setVersion(version);
		getContext().put(path, oldInfo);
	}

    private void createFolder(RemoteFolder remote, String path, FolderEntry2 oldInfo) throws SyncException, StoreException {
        File local = resolveFile(path);
        checkFilename(local);
        // A plain file in the way is moved to a conflict name first; if that rename fails,
        // SyncException stops the creation.
        if (local.isFile()) {
            renameConflicting(local, path);
        }
        if (!local.exists() || local.isDirectory()) {
            local.mkdirs();
            // The result of mkdirs is not relied on: the entry is stored whenever the directory
            // exists afterwards, including when it already existed.
            if (local.exists()) {
                touch();
                // collision with added file requires update
                oldInfo.setKey(remote.getKey());
                getContext().put(path, oldInfo);
            }
        }
    }

    /**
     * Rejects a name the file system would store differently from the one requested. If
     * canonicalization yields "README.txt" for a requested "Readme.txt", the collator sees a case
     * difference and SyncException is thrown; an IOException during canonicalization is treated
     * the same way.
     */
    private void checkFilename(File local) throws SyncException {
        try {
            String cf = local.getCanonicalFile().getName();
            if (collator.compare(local.getName(), cf) != 0) {
                throw new SyncException(Messages2.getString("SyncTask.InvalidFilename", local.getName()));
            }
        } catch (IOException e) {
        	if (getLogger().isDebugEnabled()) {
        		getLogger().debug(local.toString(), e);
        	}
            throw new SyncException(Messages2.getString("SyncTask.InvalidFilename", local.getName()));
        }
    }

    /**
     * Deletes the local copy of a tracked path together with its entry. When the guard does not
     * pin the file, or the kind on disk no longer matches the stored kind, only the entry is
     * forgotten. A modified file is kept and only untracked. A folder that cannot be deleted loses
     * its system files and is deleted if those are all it holds; it is kept and queued as failed
     * if a child has a tracked entry; otherwise it is kept and untracked.
     */
    private void deleteLocal(String path, DatabaseEntry oldInfo) throws CacheMissException, StoreException, TaskAbortException {
    	getLogger().info(Messages2.getString("SyncTask.DeletingLocal", path)); //$NON-NLS-1$
    	File f = resolveFile(path);
    	// safety check: no delete unless the guard accepts the file
    	if (pathGuard.isPinned(f)) {
	        if (f.isDirectory() && oldInfo.isFolder()) {
	            if (f.delete()) {
	                getContext().remove(path);
	                touch();
	            } else {
	                // check whether found entries are tracked or new
	                boolean tracked = false;
	                boolean empty = false;
	                String[] sub = f.list();
	                if (sub != null && sub.length > 0) {
	                    // empty stays true only if every listed name is a system file, and the
	                    // loop stops at the first tracked child.
	                    empty = true;
	                    for (String name: sub) {
	                        if (!Name.isSystemFile(name)) {
	                            empty = false;
	                            // OK if deeper nodes have been tracked
	                            if (getContext().contains(path + '/' + name)) {
	                                tracked = true;
	                                break;
	                            }
	                        }
	                    }
	                    // only system files left: remove them together with the folder
	                    if (empty) {
	                        for (String name: sub) {
	                            new File(f, name).delete();
	                        }
	                        // If the folder still cannot be deleted, its entry is kept and the
	                        // method returns without queuing the path.
	                        if (f.delete()) {
	                                getContext().remove(path);
	                                touch();
	                        }
	                        return;
	                    }
	                }
	                if (tracked) {
	                    addFailedPath(path);
	                    getLogger().info(Messages2.getString("SyncTask.DeleteFailedFolder")); //$NON-NLS-1$
	                } else {
	                    getLogger().info(Messages2.getString("SyncTask.SkipDeleteFolder")); //$NON-NLS-1$
	                    // Untracked new content keeps the folder on disk, but its entry is
	                    // dropped.
	                    getContext().remove(path);
	                }
	            }
	        } else if (f.isFile() && !oldInfo.isFolder()) {
	            if (((FileEntry2)oldInfo).isModified(f)) {
	                getLogger().info(Messages2.getString("SyncTask.SkipDeleteFile")); //$NON-NLS-1$
	                getContext().remove(path);
	                // The recorded size still counts toward progress, as it does after a
	                // successful delete.
	                advanceFile(((FileEntry2)oldInfo).getSize());
	            } else {
	                if (f.delete()) {
	                    touch();
	                    getContext().remove(path);
	                    advanceFile(((FileEntry2)oldInfo).getSize());
	                } else {
	                    addFailedPath(path);
	                    getLogger().info(Messages2.getString("SyncTask.DeleteFailed")); //$NON-NLS-1$
	                }
	            }
	        } else {
	        	// file turned from file into folder or vice versa
	        	forgetEntry(path, oldInfo);
	        }
    	} else {
    		forgetEntry(path, oldInfo);
    	}
    }

	/**
	 * Drops the stored entry without touching the disk; for a file entry, its recorded size still
	 * advances progress.
	 */
	private void forgetEntry(String path, DatabaseEntry oldInfo) throws StoreException, TaskAbortException {
		touch();
		getContext().remove(path);
		if (oldInfo instanceof FileEntry2) {
			advanceFile(((FileEntry2)oldInfo).getSize());
		}
	}

    /**
     * Moves a local file or folder aside to the first conflict name not in use; the do-while
     * always tries version 1 first. If the rename fails, SyncException is thrown so the caller
     * does not write over the original.
     */
    private void renameConflicting(File local, String path) throws SyncException {
		// shift local directory and download
		int idx = 1;
		File f, parent = local.getParentFile();
		String leaf = local.getName();
		String name = FileNameUtil.removeExtension(leaf);
		String extension = FileNameUtil.getExtension(leaf);
		if (extension.length() > 0) {
			extension = '.' + extension;
		}
		if (extension.equals(leaf)) {
			// leaf == .cshrc
			name = leaf;
			extension = ""; //$NON-NLS-1$
		}
	    do {
    		String loc = Messages2.translate(" (conflicting version {0} from {1})", idx, getDeviceName()); //$NON-NLS-1$
	        f = new File(parent, name + loc + extension);
	        idx++;
	    } while (f.exists());
	    if (!local.renameTo(f)) {
	        throw new SyncException(Messages2.getString("SyncTask.UnresolvedFolderConflict", path)); //$NON-NLS-1$
	    }
    }

	/**
	 * initial update for download progress
	 */
	protected void loadQuota() throws TaskAbortException {
		try {
            // Totals come from the root's size holder; an ItemException leaves them unchanged and
            // the sync goes on.
            ProgressTracker calc = getRootFolder().newSizeHolder();
            updateTotals(calc.getCount(), calc.getSize());
        } catch (ItemException e) {
        	if (getLogger().isDebugEnabled()) {
        		getLogger().debug("", e); //$NON-NLS-1$
        	}
        	// ignore
        }
	}

	@Override
	protected void handleError(String path, Exception e) throws TaskAbortException {
		super.handleError(path, e);
		// Every error routed here marks its path failed for a later syncFile retry, unless the
		// superclass call throws first.
		addFailedPath(path);
	}
	
	@Override
	public TransferReport getProgress() {
        TransferReport status = super.getProgress();
        // Only a report that isOriginal accepts gets the failure count and has its current flag
        // cleared.
        if (status.isOriginal()) {
            status.setFailures(getFailedPaths().size());
            status.setCurrent(false);
        }
        return status;
	}

	@Override
	public boolean filter(String path) throws InvalidFileNameException, ItemException {
		BackupFilter sync_filter = getFileStatistics();
		if (sync_filter!= null) {
			// Only the last path segment is checked: "docs/a.txt" is judged by "a.txt", and a path
			// without '/' is checked whole, because lastIndexOf returns -1.
			return acceptName(new Path(path.substring(path.lastIndexOf('/')+1)));
		}
		return true;
	}

	/**
	 * @param p
	 * @return true if the given path is not filtered
	 */
	public boolean acceptName(Path p) {
		BackupFilter sync_filter = getFileStatistics();
		if (sync_filter!= null) {
			// shouldBackupEntry decides on the leaf name alone, and every rejection is logged.
			boolean match = sync_filter.shouldBackupEntry(p.getLeafName());
			if (!match) {
				getLogger().info(Messages2.getString("SyncTask.Skipped", p)); //$NON-NLS-1$
			}
			return match;
		}
		return true;
	}

	/**
	 * This machine's name, as conflicting copies are labelled with it.
	 */
	private String getDeviceName() {
		return DataApplication.currentNetwork().getLocalMachine().getHostName();
	}
}
