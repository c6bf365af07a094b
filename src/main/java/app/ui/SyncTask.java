/*
 * Runs a full sync of a local folder tree against its remote counterpart. runTask checks the base
 * folder and rights, takes a permit, deletes remotely the stored entries that ListCollector
 * gathers, then walks the local tree from the root, creating remote folders, uploading new or
 * edited files and uploading conflict copies under free names, and finally flushes pending
 * uploads. The context store maps relative paths to entries and is updated both here and by the
 * callbacks once transactions finish. syncFile applies the same steps to one path.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncTask extends MonitoredSyncTask {

    /**
     * Package-visible so ListCollector can check whether a file is pinned.
     */
    final FileSystemAccess fileFilter;

    private static Logger logger = LoggerFactory.getLogger(SyncTask.class);

    public SyncTask(SyncFolder syncFolder,Cache cache,ConnectionPool connectionPool) throws IOException, ItemException, AccessDeniedException {
        super(syncFolder,cache,connectionPool);
        this.fileFilter = App.getListener().getConfig().getService(FileSystemAccess.class);
    }


    @Override
    public void initTask() {

    }

    @Override
    public void runTask() throws InterruptedException, TaskAbortException {
        try {
            getLogger().info(Messages2.getString("SyncTask.StartFullSyncToLanladex"));

            checkBaseFolder();

            checkGroupRights();

            // The permit is released in the finally block on every exit, including interruption
            // and abort; syncPath and ListCollector renew it per path.
            acquirePermit();
            updateInitialCounts();

            resetProgress(false);
            processCollected(collectLocalEntries());

            // perform the sync now.
            syncDirectory("",getRootFolder()); //$NON-NLS-1$

            flushUpload();
            getLogger().info(Messages2.getString("SyncTask.FinishedFullSyncToLanladex") + Platform.LINE_SEPARATOR); //$NON-NLS-1$
        } catch (StoreException e) {
            // A StoreException or ItemException here ends the whole run and is reported against
            // the root path; errors for single paths are handled inside the walk.
            handleError("",e);
        } catch (ItemException e) {
            handleError("",e);
        } finally {
            releasePermit();
        }
    }


   /**
    * ListCollector re-sets the interrupt flag when it stops the visit for an interrupt;
    * Thread.interrupted() reads and clears it here so the interrupt surfaces as
    * InterruptedException instead of a partial list.
    */
   private ArrayList collectLocalEntries() throws InterruptedException, StoreException {
       ArrayList res = new ArrayList();
       getContext().visitEntries(new ListCollector(this,res));
       if (Thread.interrupted())
           throw new InterruptedException();
       return res;
   }

    /**
     * Walks the list from its end, deleting in reverse visit order; if parents are visited before
     * children, each folder comes after its contents, which matters because deleteRemote leaves
     * non-empty remote folders in place. Errors for one entry are reported and the loop goes on.
     */
    private void processCollected(ArrayList list) throws InterruptedException, TaskAbortException {
        for (ListIterator it = list.listIterator(list.size());it.hasPrevious();) {
            ObjectPair p = (ObjectPair) it.previous();
            try {
                deleteRemote((String) p.first,(DatabaseEntry) p.second);
            } catch (InvalidFileNameException e) {
                handleError((String) p.first, e);
            } catch (StoreException e) {
                handleError((String) p.first, e);
            } catch (NoMatchException e) {
                handleError((String) p.first, e);
            } catch (ItemException e) {
                handleError((String) p.first, e);
            } catch (CacheException e) {
                handleError((String) p.first, e);
            }
        }
    }


    /**
     * relativePath is empty or ends with '/', so "docs/" and child "x.txt" give "docs/x.txt". A
     * null parentFolder means no remote folder matches, and children are then synced without a
     * remote lookup.
     */
    private void syncDirectory(String relativePath,Folder2 parentFolder) throws InterruptedException, TaskAbortException {
        File dir = resolveFile(relativePath);
        // File.list returns null when the path is not a directory or cannot be read; that case is
        // only traced.
        String [] list = dir.list();
        if (list != null) {
            if (getLogger().isTraceEnabled())
                getLogger().trace("File.list returned "+list.length+" children for "+dir);
            for (int i = 0; i < list.length; i++) {
                String normalized = normalize(list[i]);
                String childPath = relativePath+normalized;
                File file = new File(dir,normalized);
                syncPath(file,childPath,parentFolder);
            }
        } else {
            if (getLogger().isTraceEnabled())
                getLogger().trace("File.list returned null for "+dir);
        }
    }

    /**
     * Directories get a remote folder and are recursed into, new or edited files are uploaded,
     * unchanged files only advance progress, and anything missing, rejected or of another kind is
     * reported done. Checked errors are reported for this path so the walk continues.
     */
    private void syncPath(File file,String currentPath,Folder2 parentFolder) throws InterruptedException, TaskAbortException {
        try {
            renewPermit();
            if (file.exists() && accepts(file)) {
                if (getLogger().isDebugEnabled())
                    getLogger().debug(Messages2.getString("SyncTask.Synchronizing",currentPath)); //$NON-NLS-1$
                AbstractItemNode node = null;
                // A missing remote child leaves node null; ItemConflictException is rethrown only
                // when it has extra results.
                if (parentFolder != null) {
                    try {
                        node = parentFolder.getChild(new Name(file.getName()));
                    } catch (ItemConflictException e) {
                        if (e.hasExtraResults())
                            throw e;
                    }
                }
                DatabaseEntry entry = (DatabaseEntry) getContext().get(currentPath);
                if (file.isDirectory())
                {
                    // A stored file entry at a path that is now a directory is deleted remotely
                    // first, then the folder is created.
                    if (entry == null || !entry.isFolder()) {
                        reportStatus(currentPath);
                        if (entry != null) {
                            deleteRemote(currentPath,entry);
                        }
                        getLogger().info(Messages2.getString("SyncTask.NewLocalFolder",currentPath)); //$NON-NLS-1$
                        // node becomes the existing or created remote folder, or null when the
                        // parent is not a RemoteFolder.
                        node = createLocalFolder(file,currentPath,new FolderEntry2(),parentFolder,node);
                    }
//                  recursively sync contents.
                    syncDirectory(currentPath+'/',node instanceof Folder2 ? (Folder2)node : null);
                    // The folder's state is reported only after its children have been synced.
                    onFileChanged(currentPath,node);
                }
                else if (file.isFile())
                {
                    // A new path, or one stored as a folder, gets a fresh entry with the local
                    // size and time, version -1 and no key, and is uploaded with old size 0.
                    if (entry == null || entry.isFolder()) {
                        reportStatus(currentPath);
                        if (entry != null) {
                            deleteRemote(currentPath,entry);
                        }
                        FileEntry2 newEntry = new FileEntry2();
                        newEntry.updateFrom(file);
                        getLogger().info(Messages2.getString("SyncTask.NewLocalFile",currentPath)); //$NON-NLS-1$
                        uploadModifiedFile(file,currentPath,newEntry,0);
                    } else
                    {
                        FileEntry2 fe = (FileEntry2)entry;
                        // Read before updateFrom overwrites it, so progress moves from old to new
                        // size. Example: a file grown from 100 to 150 bytes is uploaded with
                        // oldSize 100.
                        long oldSize = fe.getSize();
                        if (fe.isModified(file)) {
                            reportStatus(currentPath);
                            fe.updateFrom(file);
                            getLogger().info(Messages2.getString("SyncTask.LocalFileModified",currentPath)); //$NON-NLS-1$
                            uploadModifiedFile(file,currentPath,fe,oldSize);
                        } else {
                            // An unchanged file counts as done with no size change.
                            updateProgress(oldSize, oldSize, false);
                            onFileChanged(currentPath,node);
                        }
                    }
                } else {
                    if (getLogger().isDebugEnabled())
                        getLogger().debug(Messages2.getString("SyncTask.NeitherDirectoryNorFile",currentPath)); //$NON-NLS-1$
                    reportDone(currentPath);
                }
            } else {
                if (file.exists())
                    getLogger().info(Messages2.getString("SyncTask.Skipped",currentPath)); //$NON-NLS-1$
                else
                    getLogger().debug(Messages2.getString("SyncTask.DoesNotExist", currentPath)); //$NON-NLS-1$
                reportDone(currentPath);
            }
        } catch (NoMatchException e) {
            handleError(currentPath, e);
        } catch (ItemException e) {
            handleError(currentPath, e);
        } catch (StoreException e) {
            handleError(currentPath, e);
        } catch (IOException e) {
            handleError(currentPath, e);
        } catch (CacheException e) {
            handleError(currentPath, e);
        } catch (SerializableException e) {
            handleError(currentPath, e);
        }
        catch (TaskAbortException e) {
            // An abort is passed up and ends the walk instead of being reported for this path.
            throw e;
        } catch (CacheFullException2 e) {
            handleError(currentPath, e);
        } catch (ExceededMaxFileSizeException e) {
            handleError(currentPath, e);
        }
    }

    /**
     * A pinned path is synced through syncPath under its remote parent, looked up leniently so a
     * missing parent gives null. An unpinned, accepted path with a stored entry is deleted
     * remotely; for a folder the full collect-and-delete pass then runs again. Empty paths are
     * ignored.
     */
    @Override
    protected void syncFile(String currentPath) throws InterruptedException,TaskAbortException {
        try {
            if (!StringUtil.isEmpty(currentPath))
            {
                File file = resolveFile(currentPath);
                if (fileFilter.isPinned(file)) {
                    // we are doing a selective sync
                    AbstractItemNode node = null;
                    try {
                        node = getRootFolder().resolvePath(new Path(currentPath).getParent());
                    } catch (NoMatchException e) {
                        if (e.hasExtraResults())
                            throw e;
                    } catch (ItemException e) {
                        if (!e.isRecoverable())
                            throw e;
                    }
                    syncPath(file, currentPath, node instanceof Folder2 ? (Folder2) node : null);
                } else {
                    if (getLogger().isDebugEnabled())
                        getLogger().debug(Messages2.getString("SyncTask.Synchronizing",currentPath)); //$NON-NLS-1$
                    if (accepts(file)) {
                        
                        DatabaseEntry e = (DatabaseEntry) getContext().get(currentPath);
                        if (e != null)
                        {
                            checkBaseFolder();

                            deleteRemote(currentPath,e);
                            if (e.isFolder())
                                processCollected(collectLocalEntries());
                        } else {
                            // A path with no stored entry has nothing to delete and is reported
                            // done.
                            reportDone(currentPath);
                        }
                    } else {
                        getLogger().info(Messages2.getString("SyncTask.Skipped", currentPath)); //$NON-NLS-1$
                    }
                }
            }
        } catch (StoreException e) {
            handleError(currentPath, e);
        } catch (InvalidFileNameException e) {
            handleError(currentPath, e);
        } catch (NoMatchException e) {
            handleError(currentPath, e);
        } catch (ItemException e) {
            handleError(currentPath, e);
        } catch (CacheException e) {
            handleError(currentPath, e);
        }
    }

    /**
     * When the stored entry no longer matches the remote file, pending uploads are flushed and
     * both are read again; a remote file with equal content is adopted, otherwise the file goes up
     * as a conflict copy under the first unused name. Returns early when the node is blocked, the
     * entry changed type while waiting, or content already matches.
     */
    private void uploadModifiedFile(File file,String currentPath,FileEntry2 entry,long oldSize)
    throws IOException, InterruptedException, NoMatchException, ElementNeverExistedException, ItemException, CacheMissException, CacheKeyException, CacheFullException2, InvalidFileNameException, ExceededMaxFileSizeException, StoreException, TaskAbortException {
        AbstractItemNode node = null;
        ItemNode accessInfo = null;
        Path path = new Path(currentPath);
        try {

            // A remote node that cannot be found leaves node and accessInfo null and the file is
            // uploaded as new; errors with extra results or that are not recoverable are rethrown.
            node = getRootFolder().resolvePath(path);
            accessInfo = node.getItemNode();
            if (!checkNotBlocked(node,currentPath)) {
                return;
            }
        } catch (NoMatchException e) {
            if (e.hasExtraResults())
                throw e;
        } catch (ItemException e) {
            if (!e.isRecoverable())
                throw e;
        }
        boolean conflict = false;
        Folder2 targetFolder = null;
        Name name = path.getLeafName();
        // A conflict needs a remote node that differs by key or has a revision newer than the
        // stored version; with no remote node there is no conflict check.
        if (node != null && entry.isChangedFrom(accessInfo)) {
            // there is a conflict.
            flushUpload(); // flush the queue
            node.refresh();
            accessInfo = node.getItemNode();
            // get the entry again, the uploader thread might have changed it
            DatabaseEntry newEntry = (DatabaseEntry) getContext().get(currentPath);
            // The entry takes the version stored meanwhile; if the stored entry vanished or became
            // a folder, a versioned entry is registered with addFailedPath and dropped, while a
            // never-versioned one goes on.
            if (newEntry instanceof FileEntry2) {
                entry.setVersion(((FileEntry2)newEntry).getVersion());
            } else if (!entry.isUnversioned()) {
                getLogger().debug("entry type changed or entry deleted while waiting for transactions");
                addFailedPath(currentPath);
                return;
            }
            if (entry.isChangedFrom(accessInfo)) {
                if (getLogger().isDebugEnabled())
                    getLogger().debug("resolving conflict");
                // Conflict copies go into the folder returned by node.getAccessInfo(); for
                // report.pdf the name is report, then the translated conflict text with the
                // counter, then .pdf.
                targetFolder = node.getAccessInfo();
                int counter = 1;
                String ext = name.getExtensionWithDot();
                String base = name.getBaseName();
                try {
                    while (true) {

                        // Each pass first checks whether the candidate remote file, starting with
                        // the original, already equals the local file; if so nothing is uploaded.
                        // Only a match on the original copies its key and revision into the entry.
                        if ( accessInfo instanceof FileElement && isUpToDate(file,(FileElement)accessInfo))
                        {
                            if (conflict)
                                getLogger().info(Messages2.getString("SyncTask.EqualToConflictCopy",name));
                            else {
                                getLogger().info(Messages2.getString("SyncTask.EqualToExisting"));
                                entry.copyFrom((FileElement)accessInfo);
                            }

                            getContext().put(currentPath,entry);
                            updateProgress(oldSize,entry.getSize(),false);
                            onFileChanged(currentPath,node);
                            return;
                        }

                        conflict = true;

                        String versionTranslation = Messages2.translate(" (conflicting version {0} from {1})", counter, getConfigName());
                        name= new Name(normalize(base+versionTranslation+ext));
                        // getChild throws ItemConflictException for an unused name, ending the
                        // loop with node and accessInfo null so the file is uploaded new under
                        // that name.
                        node = targetFolder.getChild(name);
                        accessInfo = node.getItemNode();
                        counter++;
                    }
                } catch (ItemConflictException e) {
                    getLogger().info(Messages2.getString("SyncTask.Conflict",name));
                    accessInfo = null;
                    node = null;
                }
            }
        }
        if (shouldSkip(file,node))
        {
            addFailedPath(currentPath); // just register.
        } else {
            // Uploading the file
            // as conflict copy if a conflict occurred. In that case "node" is unset.
            // we take the parent folder to upload to.
            AbstractItemNode parentFolder = targetFolder;
            // Without a conflict the parent is looked up from the path; a conflict copy uses
            // targetFolder.
            if (parentFolder == null) {
                parentFolder = getRootFolder().resolvePath(path.getParent());
            }
            // accessInfo is the remote file to replace, or null for a new upload or a conflict
            // copy.
            if (parentFolder instanceof RemoteFolder)
                uploadToFolder(file, (RemoteFolder) parentFolder, currentPath, entry, oldSize, conflict, name.toString(), (FileElement) accessInfo);
            else
                getLogger().error(Messages2.getString("SyncTask.ParentNotFound", currentPath)); //$NON-NLS-1$
        }
    }

    /**
     * The conflict flag becomes UploadCallback's newEntry, which leaves the entry's key and
     * version untouched for conflict copies.
     */
    private void uploadToFolder(File file, RemoteFolder parentFolder, String currentPath, FileEntry2 entry,long oldSize, boolean conflict, String name, FileElement accessInfo ) throws InterruptedException, CacheFullException2, TaskAbortException, ItemException, ExceededMaxFileSizeException {
        Callback3 callback = new UploadCallback(this,conflict, entry,accessInfo,currentPath,oldSize,parentFolder);
        uploadFile(file, name, parentFolder, callback,accessInfo);
    }

    /**
     * An existing remote folder is reused and the entry stored at once; a remote file with the
     * same name sends the folder to the first free conflict name; otherwise FolderCreateCallback
     * stores the entry with its key once created. Returns null when the parent is not a
     * RemoteFolder.
     */
    private RemoteFolder createLocalFolder(File file,String currentPath, FolderEntry2 entry, Folder2 parentFolder,AbstractItemNode node) throws InterruptedException, InvalidFileNameException, StoreException, ItemException, NameExistsException, CacheException {
        Name name = new RootName(file.getName());
        if (parentFolder instanceof RemoteFolder)
        {
            if (node instanceof RemoteFolder)
            {
                getContext().put(currentPath,entry);
                return (RemoteFolder) node; // nothing to do.
            }
            if (node instanceof ManagedFile)
                name = findFreeName(parentFolder,name);
            return createRemoteFolder(file, parentFolder, RootName.wrap(name), new FolderCreateCallback(this,entry,currentPath));
        }
        getLogger().trace("parent is not instance of folder");
        return null;
    }



    /**
     * Returns the first conflict name, counting from 1, for which getChild throws
     * ItemConflictException, meaning no such child exists; the plain name is never tried. Example:
     * with counter 1 taken and 2 free, the counter-2 name is returned.
     */
    private Name findFreeName(Folder2 parentFolder, Name name) throws InterruptedException, InvalidFileNameException, ItemException {
        Name result = null;
        int counter = 1;
        String ext = name.getExtensionWithDot();
        String base = name.getBaseName();
        try {
            while (true) {
                String versionTranslation = Messages2.translate(" (conflicting version {0} from {1})", counter, getConfigName());
                result= new Name(normalize(base+versionTranslation+ext));
                parentFolder.getChild(result);
                counter++;
            }
        } catch (ItemConflictException e) {
            return result;
        }
    }

    /**
     * deletes a file or folder remotely.
     * @param currentPath the relative path from base folder on.
     * @param dbEntry the corresponding database entry that was deleted.
     * @throws InterruptedException if the task has been interrupted.
     * @throws NoMatchException if an unknown error occurred.
     * @throws ItemException if an unknown error occurred.
     */
    private void deleteRemote(String currentPath,DatabaseEntry dbEntry) throws InterruptedException, NoMatchException, ItemException, CacheException, StoreException, InvalidFileNameException, TaskAbortException {
        try {
            getLogger().info(Messages2.getString("SyncTask.DeleteInLanladex",currentPath)); //$NON-NLS-1$
            AbstractItemNode accessInfo = getRootFolder().resolvePath(new Path(currentPath));
            // A remote folder is trashed only when it has no children; otherwise the stored entry
            // is kept.
            if (accessInfo instanceof RemoteFolder && dbEntry.isFolder())
            {
                RemoteFolder remoteFolder = (RemoteFolder) accessInfo;
                if (!remoteFolder.hasChildren()) {
                    deleteRemoteItem(currentPath, accessInfo);
                } else {
                    getLogger().info(Messages2.getString("SyncTask.SkipDeleteFolder")); //$NON-NLS-1$
                }
                // nothing to do for a local folder...
            } else if (accessInfo instanceof ManagedFile && !dbEntry.isFolder())
            {
                ManagedFile managedFile = (ManagedFile) accessInfo;
                // A remote file is trashed only when it still matches the stored key and version,
                // so remote edits since the last sync are not removed; its size is then added to
                // progress.
                if (!((FileEntry2)dbEntry).isChangedFrom(managedFile.getItemNode())) {
                    deleteRemoteItem(currentPath, accessInfo);
                    advanceFile(((FileEntry2)dbEntry).getSize());
                } else {
                    getLogger().info(Messages2.getString("SyncTask.SkipDeleteFile")); //$NON-NLS-1$
                }
                // nothing to do for a local file...
            } else {
                // Any other combination of remote and stored kinds drops the entry and registers
                // the path for another pass.
                touch();
                // files were replaced by folders and vice versa.
                getContext().remove(currentPath);
                if (dbEntry instanceof FileEntry2)
                    advanceFile(((FileEntry2)dbEntry).getSize());
                // take the folder/file again.
                addFailedPath(currentPath);
            }
        } catch (NoMatchException e) {
            // does not exist anymore.
            if (e.hasExtraResults())
                throw e;
            // Whether missing or already deleted remotely, only the stored entry is removed and
            // the path reported unless pinned.
            getContext().remove(currentPath);
            dropIfMissing(currentPath);
        } catch (ItemException e) {
            if (!e.isDeleted())
                throw e;
            // already deleted remotely.
            getContext().remove(currentPath);
            dropIfMissing(currentPath);
        }
    }

    /**
     * awaitExecution is called before touch(), and DeleteCallback removes the stored entry on
     * success or reports the error. The transaction takes the item's owner key, the key of the
     * folder from getAccessInfo(), the synced clock time and the item's own key.
     */
    private void deleteRemoteItem(String currentPath, AbstractItemNode accessInfo) throws CacheException, InterruptedException {
        final ShareManager storeStats = Services2.getManager().getStats();
        // this is a synchronous action.
        storeStats.record(7);
        TrashTransaction deleteTransaction = new TrashTransaction(accessInfo.getOwnerKey(),accessInfo.getAccessInfo().getKey(),true,Clock2.getSyncedTime(),accessInfo.getKey());
        deleteTransaction.setDispatcher(new DeleteCallback(this,currentPath));
        deleteTransaction.startWatching();
        deleteTransaction.awaitExecution();
        touch();
    }


    /**
     * called after the delete process is done. Checks if the item is still pinned and sets the status accordingly.
     * @param currentPath the relative path of the item.
     */
    final void dropIfMissing(String currentPath) throws StoreException {
        // Package-visible so DeleteCallback can call it after a remote delete.
        if (!fileFilter.isPinned(resolveFile(currentPath)))
        {
            // just drop it.
            reportDone(currentPath);
        }
    }

    /**
     * A SYNCHRONIZED result is downgraded to MODIFIED_SYNC when a file entry has no remote node,
     * differs from it or the local file was edited, or when no entry exists but a remote node or
     * local file does. Folder entries keep SYNCHRONIZED; on errors nothing is reported, only
     * logged.
     */
    @Override
    public void onFileChanged(String currentPath,AbstractItemNode node) {
        try {
            SyncStatus s = getFileState(node, true);
            if (s == SyncStatus.SYNCHRONIZED )
            {
                DatabaseEntry entry = (DatabaseEntry) getContext().get(currentPath);
                File file = resolveFile(currentPath);
                if (entry instanceof FileEntry2)
                {
                    FileEntry2 fe = (FileEntry2) entry;
                    if (node == null || fe.isChangedFrom(node.getItemNode()) || fe.isModified(file))
                        s = SyncStatus.MODIFIED_SYNC;
                } else if (entry == null) {
                    if (node != null || file.exists())
                        s = SyncStatus.MODIFIED_SYNC;
                }
            }
            reportState(currentPath, s);
        } catch (ItemException e) {
            getLogger().error("could not determine file status",e);
        } catch (StoreException e) {
            getLogger().error("could not determine file status",e);
        }
    }



}
