/*
 * Maps file-system style requests on paths (create, createFolder, rename, delete and content
 * lookup) onto server items fetched through ItemManager. A path whose leaf name matches a
 * registered StringMatcher maps to a local temp file instead. Open contents and temp files are
 * each held in a pair of mirrored maps, so they can be found from the path or from the object, and
 * lockContent and unlockContent keep a lock count for each open content. The mutating operations
 * do their work inside one synchronized block on a shared lock, then call throttle with the
 * elapsed time. They also enqueue entries in the OperationBacklog, and the latest entry for a path
 * later steers rename and delete toward exchanging, restoring or swapping nodes instead of a plain
 * move or removal.
 */
package app.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps track of open file contents and temporary files on top of AbstractItem.
 * Pending changes are recorded in an OperationBacklog.
 */
public class CachingFileSystem {
    private static final Logger log = LoggerFactory.getLogger(CachingFileSystem.class);
    /**
     * EntryFilter instances; a filtered lookup sees an item only when every filter accepts it.
     */
    private List filters;
    private OperationBacklog backlog;
    /**
     * Monitor that guards the maps and serializes the mutating operations; openContent
     * synchronizes on this instance instead, which is a separate monitor.
     */
    private Object lock;
    /**
     * Lock counts per content object from lockContent; a content stays registered until
     * unlockContent's decrement reports true, or until delete forgets it.
     */
    private RefCounter contentLocks;
    /**
     * Path to open WritableItem, with fileByContent as its inverse; both must change together, as
     * they do in forgetContent and at the end of rename.
     */
    private Map contentByFile;
    private Map fileByContent;
    /**
     * Path to registered TempFile, mirrored by fileByTempFile; openContent checks it before
     * ItemManager, so a registered temp file hides any server item at the same path.
     */
    private Map tempFileByFile;
    private Map fileByTempFile;
    /**
     * Tested against leaf names by isTempFile; while it is empty, no path counts as a temp file.
     */
    private List tempFileMatchers;

    public CachingFileSystem(long backlogDelay)
    {
        filters = new ArrayList();
        lock = new Object();
        contentLocks = new RefCounter();
        contentByFile = new HashMap();
        fileByContent = new HashMap();
        tempFileByFile = new HashMap();
        fileByTempFile = new HashMap();
        tempFileMatchers = new ArrayList();
        
        // Prepared before the backlog starts, because createIndexTempFile creates temp files under
        // this same "FSI" directory.
        Settings2.get().getIndex().prepareDirectory("FSI");
        
        backlog = new OperationBacklog(backlogDelay);
        // Starting the backlog launches its harvester thread, which drops operations once their
        // expiration time has passed, so the entries that rename and delete consult only last for
        // a limited time.
        backlog.start();
    }

    /**
     * Execute the rename request.
     * The source may exist only in the cache, and an existing destination may be overwritten.
     * 
     * Note that any changes to the FSI directory structure have to be protected with the FSI lock.
     * @param from source path
     * @param to destination path
     * @param overwrite overwrite existing file
     * @param listener to track progress
     */
    public void rename(Path from, Path to, boolean overwrite, TaskMonitor listener)
        throws CacheFullException2, ErrorEvent, TaskAbortException, QuotaExceededException, IOException, NoMatchException, ExceededMaxFileSizeException
    {
        log.debug("renaming {} to {}", from, to);
        // Taken before the lock is acquired, so the time spent waiting for the lock also counts
        // against the throttle delay.
        long startTime = Clock.now();

        // Rejected before any lookup or locking takes place.
        if (from.equals(to)) {
            throw new IOException("Trying to rename file onto itself.");
        }

        try {
            synchronized (lock) {
                // Both parents come through the filtered lookup and must resolve to folders for
                // these casts to hold.
                LanladexFolder fromParent = (LanladexFolder)lookupContent(from.getParent());
                LanladexFolder toParent = (LanladexFolder)lookupContent(to.getParent());                    
                log.debug("fromParent {}; toParent {}", fromParent.getFolder(), toParent.getFolder());
    
                // A read-only source or destination folder refuses the rename before anything
                // changes.
                if (fromParent.isReadOnly() || toParent.isReadOnly()) {
                    throw new ExchangeException();
                }
    
                if (!overwrite) {
                    // Without overwrite, an existing destination aborts with IOFailureException,
                    // even one hidden by the filters.
                    ensureAbsent(to);
                }
    
                WritableItem fromContent = lookupContent(from);
                WritableItem toContent = null;
                // toContent stays null when the destination is missing or filtered out; any other
                // IOException still propagates.
                try {
                    toContent = lookupContent(to);
                } catch (FileNotFoundException ex) {
                    // may not exist in target filesystem
                }

                // write out pending changes before moving
                if (fromContent instanceof RemoteFile) {
                    ((RemoteFile)fromContent).flush();
                }
                
                boolean exchangeContent = false;
                boolean restorePending = false;
                ManagedFile pendingNode = null;
                
                // When the latest backlog entry for the destination is a CreateChange, which
                // create enqueues, neither exchange nor restore is tried and the plain path below
                // runs.
                if (!backlog.isPendingDelete(to)) {
                    // Exchange or restore is only considered when the rename keeps the leaf name
                    // or keeps the folder.
                    if (from.getLeafName().equals(to.getLeafName()) || from.getParent().equals(to.getParent())) {
                        // For example, two existing server files in the same folder give true,
                        // while a temp-file source gives false.
                        exchangeContent = fromContent instanceof RemoteFile && toContent instanceof RemoteFile;
                        pendingNode = backlog.findPendingContent(to);
                        // True when the destination does not exist now but its latest backlog
                        // entry is a DeleteChange, as enqueued by delete through enqueueWrite, so
                        // the removed node can be reused.
                        restorePending = toContent == null && pendingNode != null;
                    }
                }
                
                if (!exchangeContent && !restorePending) {
                    if (fromContent instanceof AbstractItem) {
                        // An existing server item at the destination is deleted from its folder
                        // first, so the moved item can take its name.
                        if (toContent instanceof AbstractItem) {
                            AbstractItemNode toChild = ((AbstractItem)toContent).getItem();
                            toChild.getAccessInfo().deleteItem(false, new WrappedItem(toChild));
                        }
                        
                        AbstractItemNode fromChild = ((AbstractItem)fromContent).getItem();
                        if (from.getParent().equals(to.getParent())) {
                            // Within one folder, the item is copied in under the new leaf name;
                            // only a ManagedFile also gets a RenameChange, which a later delete of
                            // the destination finds through findRenameSource.
                            fromChild.getAccessInfo().copyInto(fromChild, to.getLeafName(), CommitStage.EXECUTE);
                            // only files are enqueued
                            if (fromChild instanceof ManagedFile) {
                                backlog.enqueueRename(from, to);
                            }
                        }
                        else {
                            // different folder
                            Transaction2 task;
                            // Moves the item into the destination folder with a MOVE drop and the
                            // default conflict handler; a null task leaves nothing to wait for.
                            task = ((Folder2)ItemManager.getInstance().fetch(to.getParent(), false)).transferItemsTo(
                                new DefaultConflictHandler(), DropType.MOVE, listener, 
                                new Name[] { to.getLeafName() }, new Item[] { new WrappedItem(fromChild) });

                            if (task != null) {
                                // Waiting here means the move has finished before the maps are
                                // updated and the lock is released.
                                task.awaitExecution();
                            }
                        }
                    }
                    else {
                        // temp file
                        TempFile fromTemp = (TempFile)fromContent;
                        if (toContent instanceof TempFile) {
                            // An existing temp file at the destination is unregistered and
                            // disposed before it is replaced.
                            removeTempFile((TempFile)toContent);
                        }
                        if (toContent instanceof RemoteFile) {
                            // toContent exists on the server: overwrite contents
                            FileElement toElement = ((RemoteFile)toContent).getRemoteNode().getElement();
                            
                            // replace the existing file on the server with the new temp file
                            ConvertOptions tempFile = fromTemp.newChildFile(to.getLeafName());
                            try {
                                // The server record is replaced with the temp content. The
                                // ConvertOptions is disposed whether or not this succeeds, and only
                                // then is the source temp file removed.
                                toParent.getFolder().executeTask(toElement, tempFile, false, 0, null, null);
                            }
                            finally {
                                tempFile.dispose();
                            }
    
                            // The source temp file is removed only after the server call returns;
                            // if it throws, the temp file stays registered.
                            removeTempFile(fromTemp);
                        }
                        else if (!isTempFile(to)) {
                            ConvertOptions tempFile = fromTemp.newChildFile(to.getLeafName());
                            try {
                                toParent.getFolder().startTask(tempFile).awaitExecution();
                            }
                            finally {
                                // Disposed in every case, as in the branch above, before the
                                // source temp file is removed.
                                tempFile.dispose();
                            }
            
                            removeTempFile(fromTemp);
                        }
                    }
                }
                else {
                    // we are replacing the contents of toContent with fromContent
                    AbstractItemNode fromNode = ((RemoteFile)fromContent).getRemoteNode();
                    
                    ManagedFile toNode;
                    // In the exchange case the destination's current node is taken; in the restore
                    // case it is the node from the pending DeleteChange.
                    if (exchangeContent) {
                        toNode = ((RemoteFile)toContent).getRemoteNode();
                    }
                    else {
                        toNode = pendingNode;
                    }
                    // Guarded so that a failure while reading elements for the debug output cannot
                    // abort the rename.
                    try {
                        log.debug("fromContent {}; toContent {}", ((ManagedFile)fromNode).getElement(), toNode.getElement());
                        log.debug("fromContentParent {}; toContentParent {}", ((ManagedFile)fromNode).getElement().getNode2(), toNode.getElement().getNode2());
                    }
                    catch (Exception ex) { }
                    
                    // The copy uses fromNode's access control, the destination element, the source
                    // element and the destination name, plus a StreamFile of the source only when
                    // fromNode can be edited; it is awaited before the wrappers and maps change.
                    CopyTransaction.create(
                        fromNode.getSecuredEntry().getAccessControl(), 
                        toNode.getElement(), 
                        ((ManagedFile)fromNode).getElement(),
                        toNode.getNameObject(),
                        fromNode.canEdit() ? new StreamFile((ManagedFile)fromNode) : null).watch().awaitExecution();
                    
                    // Recorded as a rename, so that a later delete of the destination can locate
                    // the source path.
                    backlog.enqueueRename(from, to);
                    
                    if (contentByFile.containsKey(from)) {
                        // exchange the fromNode and toNode items in the open file contents
                        ((AbstractItem)fromContent).setItem(toNode);
                    }
                    
                    // An open destination wrapper takes fromNode, so the two open wrappers end up
                    // holding each other's former nodes.
                    if (toContent instanceof RemoteFile) {
                        ((AbstractItem)toContent).setItem(fromNode);
                    }
                }
                
                // Runs after every branch, so temp-file registrations follow the rename.
                moveTempFiles(from, to);
                
                // Drops the overwritten destination's open content from both maps; without this,
                // fileByContent would keep a stale entry that still points at the destination.
                if (contentByFile.containsKey(to)) {
                    // clean up data structures if overwriting
                    WritableItem contentTo = (WritableItem)contentByFile.remove(to);
                    fileByContent.remove(contentTo);
                }
                
                // The same wrapper object stays open under the new path and keeps its lock count,
                // because contentLocks is keyed by the content object rather than the path.
                if (contentByFile.containsKey(from)) {
                    // redirect open file
                    contentByFile.remove(from);
                    fileByContent.remove(fromContent);
                    contentByFile.put(to, fromContent);
                    fileByContent.put(fromContent, to);  
                }
            } // synchronized lock
        }
        catch (QuotaExceededException ex) {
            // Caught before the CacheException clause, so quota errors keep their own wrapper
            // type.
            throw new CausedIOException(ex);
        }
        catch (CacheException ex) {
            throw wrapException(ex);
        }
        catch (NoMatchException ex) {
            // Extra results mean the path matched more than one item, which is reported as a
            // generic IOException; no match at all reports the source as missing.
            if (ex.hasExtraResults()) {
                throw (IOException)new IOException().initCause(ex);
            }
            else {
                throw (IOException)new FileNotFoundException(from.toSystemPath()).initCause(ex);
            }
        }
        catch (ItemException ex) {
            // Recoverable or access-denied failures are reported as a missing source; any other
            // item failure becomes a generic IOException.
            if (ex.isRecoverable() || ex.isAccessDenied()) {
                throw (IOException)new FileNotFoundException(from.toSystemPath()).initCause(ex);
            }
            else {
                throw (IOException)new IOException().initCause(ex);
            }
        }
        catch (InterruptedException ex) {
            // The interrupt flag is restored and the interruption is reported as an
            // InterruptedIOException.
            Thread.currentThread().interrupt();
            throw (IOException)new InterruptedIOException().initCause(ex);
        }
        catch (ErrorEvent ex) {
            throw wrapException(ex);
        }
        catch (ExceededMaxFileSizeException ex) {
            throw wrapException(ex);
        }
        catch (CacheFullException2 ex) {
            throw wrapException(ex);
        }
        catch (TaskAbortException ex) {
            throw wrapException(ex);
        }
        finally {
            // Runs in finally, so failed renames are slowed down too.
            throttle(Clock.now() - startTime);
        }
    }

    /**
     * Sleep longer the more active sessions we have.
     * @param duration time already spent on the operation, in ms
     */
    void throttle(long duration)
    {
        // 5 ms per session above 100, at most 20 s
        long millis = Math.min(20000, Math.max(0, 500 * (Services2.getManager().getScheduler().pendingCount() - 100) / 100));
        // Worked example: 300 pending gives 500*200/100 = 1000 ms, and if the call already took
        // 250 ms, 750 ms remain to sleep. At 100 pending or fewer nothing sleeps, 101 pending
        // gives 5 ms through integer division, and the 20000 ms cap is reached at 4100 pending.
        long remaining = millis - duration;
        
        if (remaining > 0) {
            try {
                Thread.sleep(remaining);
                log.debug("slept " + remaining + "ms");
            }
            catch (InterruptedException ex) {
                // An interrupt ends the sleep early and restores the flag without throwing, so the
                // surrounding operation still returns normally.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Removes a temp file, swaps a server file back with its rename source, or queues and removes
     * a server item; then forgets the open content. Everything runs under the lock and is
     * throttled afterwards.
     */
    public void delete(Path path)
        throws IOException
    {
        log.debug("deleting {}", path);
        long startTime = Clock.now();
        
        try {
            synchronized (lock) {
                WritableItem content = lookupContent(path);
                // Requires a writable parent and existing content; otherwise ExchangeException is
                // thrown.
                verifyAccess(path, content);
    
                try {
                    if (content instanceof TempFile) {
                        removeTempFile((TempFile)content);
                    }
                    else {
                        AbstractItemNode child = ((AbstractItem)content).getItem();
                        Folder2 fsiFolder = child.getAccessInfo();
                        ManagedFile managedChild = null;
                        ManagedFile toNode = null;
                        FileHandle2 originContent = null;
                        if (child instanceof ManagedFile) {
                            managedChild = (ManagedFile)child;
                            // Non-null only when the latest backlog entry for this path is a
                            // RenameChange; its source path is then returned.
                            Path originId = backlog.findRenameSource(path);
                            if (originId != null) {
                                try {
                                  Undeclared.mayThrow(InterruptedException.class);
                                    // The source's open wrapper and its current server node are
                                    // fetched; a NoMatchException or ItemException leaves toNode
                                    // null, which falls back to the plain delete below.
                                    originContent = (FileHandle2)contentByFile.get(originId);
                                    toNode = (ManagedFile)ItemManager.getInstance().fetch(originId, false);
                                    backlog.findRenameSource(originId);
                                }
                                catch (NoMatchException ex) { }
                                catch (ItemException ex) { }
                                catch (InterruptedException ex) {
                                    throw (IOException)new InterruptedIOException().initCause(ex);
                                }
                            }
                        }
    
                        
                        try {
                            // Swap case: the deleted file's content is copied onto the rename
                            // source's node under that node's name, after which the open source
                            // wrapper takes managedChild and this content takes toNode.
                            if (managedChild != null && toNode != null) {
                                try {
                                    CopyTransaction.create(
                                        fsiFolder.getSecuredEntry().getAccessControl(), 
                                        managedChild.getElement(), 
                                        toNode.getElement(),
                                        toNode.getNameObject()).watch().awaitExecution();
                                    
                                    if (originContent != null) {
                                        ((AbstractItem)originContent).setItem(managedChild);
                                    }
                                    ((AbstractItem)content).setItem(toNode);
                                }
                                catch (QuotaExceededException ex) {
                                    throw new CausedIOException(ex);
                                }
                            }
                            else {
                                // Enqueued before removal, so a rename onto this path before the
                                // entry expires can reuse the node through findPendingContent.
                                if (child instanceof ManagedFile) {
                                    // non-blocking
                                    backlog.enqueueWrite(path, (ManagedFile)child);
                                }
                                
                                try {
                                    // remove the child from its folder
                                    fsiFolder.deleteItem(false, new WrappedItem(child));
                                }
                                catch (ItemException ex) {
                                    // A failure while removing the item reports the deleted path
                                    // itself as missing.
                                    throw (IOException)new FileNotFoundException(path.toSystemPath()).initCause(ex);
                                }
                            }
                        } 
                        catch (CacheException ex) {
                            throw wrapException(ex);
                        }
                        catch (InterruptedException ex) {
                            throw (IOException)new InterruptedIOException().initCause(ex);
                        }
                    }
                    // Only the path mapping is dropped; the content's count in contentLocks is
                    // left unchanged.
                    forgetContent(content);
                }
                catch (ItemException ex) {
                    // An item failure outside the inner handlers reports the parent path as
                    // missing.
                    throw (IOException)new FileNotFoundException(path.getParent().toSystemPath()).initCause(ex);
                }
            }
        }
        finally {
            // Applied whether or not the delete succeeded.
            throttle(Clock.now() - startTime);
        }
    }

    public void create(Path path)
        throws IOException
    {
        log.debug("creating file {}", path);
        long startTime = Clock.now();
        
        try {
            synchronized (lock) {
                // The parent is looked up through the filters, so a filtered-out folder cannot
                // receive new files.
                WritableItem parent = lookupContent(path.getParent());
    
                // New files are accepted only in a LanladexFolder that is writable and reports
                // isEmptyFolder.
                if (!(parent instanceof FolderItem)) {
                    throw new ExchangeException();
                }
    
                LanladexFolder container = (LanladexFolder)parent;
                if (!container.isEmptyFolder() || container.isReadOnly()) {
                    throw new ExchangeException();
                }
                // An existing entry at the path, even a filtered one, fails the create.
                ensureAbsent(path);
    
                if (isTempFile(path)) {
                    // Temp-file names are only registered locally: no server call is made and no
                    // backlog entry is added.
                    addTempFile(path);
                }
                else {
                    Folder2 fsiFolder = container.getFolder();
                    // file
                    log.debug("inserting new file {}", path);
                    // An empty BlobItem named after the leaf serves as the initial content of the
                    // new server file.
                    ConvertOptions tempFile = new BlobItem(path.getLeafName().getName(), new byte[0]);
                    try {
                        fsiFolder.loadChildFrom(path.getLeafName(), tempFile, 0, null, false, null);
                        // Added only after the server load succeeds; while this CreateChange is
                        // the latest entry for the path, rename takes the plain route for it as a
                        // destination.
                        backlog.enqueueDelete(path);
                    } 
                    catch (QuotaExceededException ex) {
                        throw new CausedIOException(ex);
                    }
                    catch (CacheException ex) {
                        throw wrapException(ex);
                    } 
                    catch (ItemException ex) {
                        throw (IOException)new FileNotFoundException(path.getParent().toSystemPath()).initCause(ex);
                    }
                    catch (InterruptedException ex) {
                        // The interrupt flag is restored and create reports an InterruptedIOException.
                        Thread.currentThread().interrupt();
                        throw (IOException)new InterruptedIOException().initCause(ex);
                    }
                    catch (CacheFullException2 ex) {
                        throw wrapException(ex);
                    }
                    catch (ExceededMaxFileSizeException ex) {
                        throw wrapException(ex);
                    }
                    catch (TaskAbortException ex) {
                        throw wrapException(ex);
                    }
                    finally {
                        // Released whether or not the load succeeded.
                        tempFile.dispose();
                    }
                }
            } // synchronized
        }
        finally {
            throttle(Clock.now() - startTime);
        }
    }

    private boolean isTempFile(Path path) 
    {
        for (Iterator i = tempFileMatchers.iterator(); i.hasNext(); ) {
            // Only the leaf name is matched, so folder components never matter, and the first
            // matching matcher is enough.
            if (((StringMatcher)i.next()).matches(path.getLeafName().getName())) {
                return true;
            }
        }
        
        return false;
    }

    private TempFile addTempFile(Path child)
    {
        // Created in the FSI index directory prepared by the constructor; a second registration
        // for the same path replaces the first in tempFileByFile.
        TempFile content = createIndexTempFile(child.getLeafName().getName());
        tempFileByFile.put(child, content);
        fileByTempFile.put(content, child);
        return content;
    }
    
    private void removeTempFile(TempFile content)
    {
        // Also works for content that was never registered; disposal happens in every case.
        Path child = (Path)fileByTempFile.remove(content);
        if (child != null) {
            tempFileByFile.remove(child);
        }
        content.dispose();
    }
    
    private void moveTempFiles(Path from, Path to)
    {
        // Re-keyed entries are collected here and merged after the loop, because adding to
        // tempFileByFile while iterating it would break the iterator; removal goes through
        // i.remove for the same reason.
        Map childFiles = new HashMap();
        for (Iterator i = tempFileByFile.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            if (from.startsWith((Path)entry.getKey())) {
                fileByTempFile.remove(entry.getValue());
                i.remove();
                Path path = ((Path)entry.getKey()).replacePrefix(from, to);
                childFiles.put(path, entry.getValue());
                // fileByTempFile is not being iterated, so it can be updated in place.
                fileByTempFile.put(entry.getValue(), path);
            }
        }
        tempFileByFile.putAll(childFiles);
    }

    private TempFile createIndexTempFile(String name)
    {
        return new TempFile(this, Settings2.get().getIndex().createTempFile("FSI", name));
    }

    private IOException wrapException(Throwable ex) {
        // The IOException carries no message, only the original exception as its cause.
        return (IOException)new IOException().initCause(ex);
    }
    
    private void ensureAbsent(Path path)
        throws IOException
    {
        try {
            // Called without the filter check, so filtered items also count as present;
            // IOExceptions other than FileNotFoundException propagate unchanged.
            getContent(path, false);
            throw new IOFailureException(path.toSystemPath());
        }
        catch (FileNotFoundException ex) {
            // as expected
        }
    }

    public void createFolder(Path path)
        throws IOException
    {
        log.debug("creating folder {}", path);
        long startTime = Clock.now();
        
        try {
    
            synchronized (lock) {
                WritableItem parent = lookupContent(path.getParent());
    
                if (!(parent instanceof FolderItem)) {
                    throw new ExchangeException();
                }
                LanladexFolder container = (LanladexFolder)parent;
                // Folders are only accepted directly under a root LanladexFolder that is writable.
                if (!container.isRoot() || container.isReadOnly()) {
                    throw new ExchangeException();
                }
                ensureAbsent(path);
    
                Folder2 parentFolder = container.getFolder();
                try {
                    parentFolder.getChildNamed(path.getLeafName().getName());
                }
                catch (CacheException ex) {
                    throw wrapException(ex);
                }
                catch (ItemException ex) {
                    throw (IOException)new FileNotFoundException(path.getParent().toSystemPath()).initCause(ex);
                }
                catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw (IOException)new InterruptedIOException().initCause(ex);
                }
                catch (InvalidFileNameException ex) {
                    // With assertions disabled, an invalid name ends createFolder without any
                    // exception.
                    assert false : "invalid filename " + path;
                }
            }
        } finally {
            throttle(Clock.now() - startTime);
        }
    }

    public WritableItem lockContent(Path path)
        throws IOException
    {
        synchronized (lock) {
            WritableItem content = (WritableItem)contentByFile.get(path);
            // Logs the count before this call increments it.
            log.debug("locking content: " + content + ", " + contentLocks.count(content));
            if (content == null) {
                // Opened with the filter check and registered in both maps, so that later lookups
                // and forgetContent find this same object.
                content = openContent(path, true);
                contentByFile.put(path, content);
                fileByContent.put(content, path);
            }
            // Incremented on every call, including for content that is already open; each call
            // needs a matching unlockContent before the content is closed.
            contentLocks.increment(content);
            return content;
        }
    }
    
    public void addTempFileMatcher(StringMatcher matcher) {
        tempFileMatchers.add(matcher);
    }

    private WritableItem getContent(Path path, boolean checkFilter)
        throws IOException
    {
        // An open wrapper, which rename may have redirected, takes precedence; otherwise
        // openContent returns a fresh wrapper that is not registered.
        WritableItem content = (WritableItem)contentByFile.get(path);
        if (content != null) {
            return content;
        }
        else {
            return openContent(path, checkFilter);
        }
    }

    private WritableItem lookupContent(Path path)
        throws IOException
    {
        return getContent(path, true);
    }

    private synchronized WritableItem openContent(Path path, boolean checkFilter)
        throws IOException
    {
        // A registered temp file is returned before the server is asked at all.
        TempFile registeredTemp = (TempFile)tempFileByFile.get(path);
        if (registeredTemp != null) {
            return registeredTemp;
        }
        else {
            try {
                AbstractItemNode content = ItemManager.getInstance().fetch(path, false);
                // passesFilters is false for a null item, so a missing item also ends as
                // FileNotFoundException here.
                if (checkFilter && !passesFilters(content)) {
                    throw new FileNotFoundException(path.toSystemPath());
                }
                if (content instanceof ManagedFile) {
                    return new RemoteFile(this, (ManagedFile)content);
                }
                else if (content instanceof Folder2) {
                    return new LanladexFolder(this, (Folder2)content);
                }
                // Items that are neither files nor folders, and a null item when filters are
                // skipped, end here.
                throw new FileNotFoundException(path.toSystemPath());
            }
            catch (NoMatchException ex) {
                // Extra results mean the path matched more than one item, which is reported as a
                // generic IOException rather than as not found.
                if (ex.hasExtraResults()) {
                    throw (IOException)new IOException().initCause(ex);
                }
                else {
                    throw (FileNotFoundException)new FileNotFoundException(path.toSystemPath()).initCause(ex);
                }
            }
            catch (ItemException ex) {
                if (ex.isRecoverable() || ex.isAccessDenied()) {
                    throw (FileNotFoundException)new FileNotFoundException(path.toSystemPath()).initCause(ex);
                }
                else {
                    throw (IOException)new IOException().initCause(ex);
                }
            }
            catch (InterruptedException ex) {
                throw (InterruptedIOException)new InterruptedIOException().initCause(ex);
            }
        }
    }

    public void unlockContent(WritableItem content) throws IOException
    {
        log.debug("unlocking content: " + content + ", " + contentLocks.count(content));
        synchronized (lock) {
            // Content that was never locked is ignored; once decrement reports true, a FileHandle2
            // is closed and the content is dropped from both maps.
            if (contentLocks.contains(content) && contentLocks.decrement(content)) {
                if (content instanceof FileHandle2) {
                    ((FileHandle2)content).close();
                }
                forgetContent(content);
            }
        }
    }

    private void forgetContent(WritableItem content)
    {
        // Does nothing for content that is not registered.
        Path path = (Path)fileByContent.remove(content);
        if (path != null) {
            contentByFile.remove(path);
        }
    }

    public NodeInfo getContentStream(Path file)
    {
        try {
            // Any IOException, including a missing or filtered path, yields null instead of a
            // node.
            return AbstractNode2.createNode(file.getLeafName(), lookupContent(file));
        }
        catch (IOException ex) {
            return null;
        }
    }

    boolean passesFilters(AbstractItemNode node)
        throws ItemException
    {
        if (node == null) {
            return false;
        }
        // Every filter must accept the node; with no filters, any non-null node passes, and an
        // ItemException from a filter propagates.
        for (Iterator i = filters.iterator(); i.hasNext(); ) {
            if (!((EntryFilter)i.next()).accept(node)) {
                return false;
            }
        }
        return true;
    }

    public void addFilter(EntryFilter filter)
    {
        synchronized(filters) {
            filters.add(filter);
        }
    }

    public boolean isPersistent()
    {
        // Always false for this file system.
        return false;
    }

    public void verifyAccess(Path f, Item2 child)
        throws IOException
    {
        WritableItem parent = lookupContent(f.getParent());
        // Throws ExchangeException when the parent is read-only or the child does not exist; a
        // missing parent fails earlier, in the lookup.
        if (!parent.isReadOnly() && child.exists()) {
        }
        else {
            throw new ExchangeException();
        }
    }

    public Path getTempFileOwner(TempFile content)
    {
        // Returns null for a temp file that is not registered.
        return (Path)fileByTempFile.get(content);
    }
    
    // returns collection of TempFiles directly inside the given folder
    public Collection listTempFiles(Path folder)
    {
        Collection tempFiles = new HashSet();
        for (Iterator i = tempFileByFile.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            // The key's parent, found by dropping its last element, is compared with folder, so
            // deeper temp files are left out; each call returns a new set.
            Path child = ((Path)entry.getKey()).dropLast(1);
            if (folder.equals(child)) {
                tempFiles.add(entry.getValue());
            }
        }
        return tempFiles;
    }
}
