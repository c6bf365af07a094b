/*
 * Tracks a display status for each file under the backup and sync configurations and tells
 * registered listeners when a status changes. State is keyed by configuration and relative path in
 * three stores: a set of in-progress paths, a trie of modified paths, and a trie of paths marked
 * safe while the configuration is not yet clean. Callers report changes through markDirty,
 * markSafe and markInProgress. Each of these compares the path's current status with the new one,
 * notifies the affected ancestors and then moves the path between the stores. getStatus reads the
 * stores in a fixed priority order. The mark methods, clear and both getStatus overloads
 * synchronize on the instance, but listener registration and updateFilter do not.
 */
package app.ui;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackupStatusCache {
    private static final Logger log = LoggerFactory.getLogger(BackupStatusCache.class);
    /**
     * Shared key for listeners registered without a location. Listeners under it receive events
     * for every location, and only they receive onAllUpdated.
     */
    private static final LocationProvider defaultListenerKey = new NullFileLocation();
    private final BackupStatusServer connector;
    /**
     * Maps each configuration to a PathTrie of modified relative paths. removeDirtyPath drops a
     * trie once it empties, so while a trie exists the configuration's root reports modified.
     */
    final Map dirtyTries = new HashMap();
    /**
     * Maps each configuration to a SafePathTrie of paths marked safe while the configuration is
     * uninitialized or dirty. The trie is dropped once the configuration is initialized and clean,
     * because getStatusInternal then reports paths as backed or synchronized without it.
     */
    final Map safeTries = new HashMap();
    /**
     * Maps each configuration to a set of relative paths reported as in progress.
     */
    private final Map inProgressPaths = new HashMap();
    private final MultiValueMap listeners = new MultiValueMap();
    private final BackupSyncManager backupInfoSource;
    private BackupFilter backupFilter;
    private final Random rand = new Random();

    public BackupStatusCache(final BackupSyncManager backupInfoSource) {
        this.backupInfoSource = backupInfoSource;
        this.connector = new BackupStatusServer(this);
        final SyncFileHandler h = App.getListener().getConfig().getService(SyncFileHandler.class);
        // The status server starts only when a SyncFileHandler service exists and reports pending
        // work. A missing service counts as nothing pending.
        boolean pending = h == null ? false : h.hasPending();
        if (pending) {
            connector.start();
        }
        registerRefresher();
    }

    public boolean isConnected() {
        return connector.isConnected();
    }

    private void registerRefresher() {
        // The refresher's accept only asks the default listeners to reload everything.
        AppContext.getInstance().addShutdownHook(new StatusCacheRefresher(this));
    }

    public void addListener(StatusListener2 l) {
        addListener(l, defaultListenerKey);
    }

    public void removeListener(StatusListener2 l) {
        // Takes the listener out of every location it was registered under. A location entry is
        // removed once its collection is empty, so no empty keys remain.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            Collection coll = (Collection) e.getValue();
            if (coll.remove(l)) {
                log.debug("Removed listener: " + l.getClass().toString());
            }
            if (coll.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * One listener may be registered under several locations. The debug line is written only when
     * the map reports a new addition.
     */
    public void addListener(StatusListener2 l, LocationProvider lp) {
        if (listeners.add(lp, l)) {
            log.debug("Added listener : " + l.getClass().toString());
        }
    }

    /**
     * Finds the configuration that contains the absolute path, makes the path relative to it and
     * computes the status with allowRefresh true, which skips the file-existence check. No
     * configuration, an invalid one or an ItemException each give NONE instead of an exception.
     */
    public synchronized SyncStatus getStatus(String absoluteFilePath) {
        final BackupConfig bi = findBackupInfo(absoluteFilePath);
        if (bi != null && isValid(bi)) {
            try {
                final String path = getRelativePath(absoluteFilePath, bi);
                return getStatusInternal(path, bi, true);
            } catch (ItemException e) {
                log.error("could not get status for: " + absoluteFilePath, e);
            }
        }
        return SyncStatus.NONE;
    }

    /**
     * Precondition: absFile lies under the configuration path. The trailing platform separator is
     * stripped from the base, and a path equal to the base (ignoring case) becomes the root "".
     * Otherwise platform separators become AbstractSyncTask.separator and the base plus one
     * separator is cut off. On a platform using /, base /data/ becomes /data (5 chars), so
     * /data/x/y.txt is cut from index 5 plus the separator length. Only the base's length is used,
     * never its converted form.
     */
    private String getRelativePath(String absFile, BackupConfig bi) throws ItemException {
        String biPath = bi.getPath();
        if (biPath.endsWith(File.separator)) {
            biPath = biPath.substring(0, biPath.length() - File.separator.length());
        }
        if (biPath.equalsIgnoreCase(absFile)) {
            return "";
        }
        absFile = absFile.replaceAll(Pattern.quote(File.separator), AbstractSyncTask.separator);
        return absFile.substring(biPath.length() + AbstractSyncTask.separator.length());
    }

    /**
     * Sync configurations are searched before backup configurations, and the first ready one whose
     * path is a prefix wins. A configuration with no path, or whose getPath throws, is skipped.
     */
    private BackupConfig findBackupInfo(String absoluteFilePath) {
        final List syncs = backupInfoSource.getSyncs();
        final List backups = backupInfoSource.getBackups();
        final List[] trieListArray = {syncs, backups};
        for (final List l : trieListArray) {
            for (final Iterator ti = l.iterator(); ti.hasNext(); ) {
                final BackupConfig bi = (BackupConfig)ti.next();
                try {
                    String biPath = bi.getPath();
                    if (biPath == null) {
                        continue;
                    }
                    // Both sides end with a separator before the prefix test, so base /data does
                    // not match /data2/f. The base itself, /data against /data/, still matches.
                    if (!biPath.endsWith(File.separator)) {
                        biPath += File.separator;
                    }
                    if (!absoluteFilePath.endsWith(File.separator)) {
                        absoluteFilePath += File.separator;
                    }
                    if (bi.isReady() && absoluteFilePath.startsWith(biPath.trim())) {
                        return bi;
                    }
                } catch (ItemException e) {
                    log.warn("could not get backup info for: " + absoluteFilePath, e);
                }
            }
        }
        return null;
    }

    public synchronized SyncStatus getStatus(String path, BackupConfig bi) throws ItemException {
        return getStatusInternal(path, bi, false);
    }

    /**
     * Checks run in priority order and the first match decides. Not running, not logged in or
     * invalid gives NONE, as does not ready or filtered out. A configuration problem gives
     * UNKNOWN. After that come in progress, then modified, then, while the configuration is
     * uninitialized or dirty, safe-trie membership or NONE. Otherwise the result is backed or
     * synchronized. isActive picks the backup or sync variant of each status.
     */
    private synchronized SyncStatus getStatusInternal(String path, BackupConfig bi, boolean allowRefresh) throws ItemException {
        if (!AppContext.getInstance().isRunning() || !App.getStore().isLoggedIn() || !isValid(bi)) {
            return SyncStatus.NONE;
        }
        // A folder given as a plus a trailing separator is looked up as a.
        if (path.endsWith(AbstractSyncTask.separator)) {
            path = path.substring(0, path.length() - AbstractSyncTask.separator.length());
        }
        if (!bi.isReady()) {
            return SyncStatus.NONE;
        }
        File absFile = null;
        // The one shared filter is pointed at this configuration's trigger patterns on every call.
        // The root path "" is never filtered out.
        if (backupFilter != null) {
            final FilePatternFilter regexFilter = bi.getSettings().getTrigger();
            backupFilter.setExclusionFilter(regexFilter);
            absFile = new File(bi.getPath() + File.separator + path);
            try {
                final Name name = new Name(absFile.getName());
                if (!"".equals(path) && !backupFilter.shouldBackup(absFile, name)) {
                    if (isDebug()) {
                        log.debug("file filtered out: " + absFile.getAbsolutePath());
                    }
                    return SyncStatus.NONE;
                }
            } catch (InvalidFileNameException e) {
                return SyncStatus.NONE;
            }
        } else {
            log.warn("BackupFilter not set.");
        }
        // Any recorded problem on the configuration outranks every other state.
        final boolean hasEncryptionProblem = bi.getProblem() != null;
        if (hasEncryptionProblem) {
            return SyncStatus.UNKNOWN;
        }
        final Set inProgress = (Set)inProgressPaths.get(bi);
        if (inProgress != null && inProgress.size() > 0) {
            for (final Iterator inProgressIterator = inProgress.iterator(); inProgressIterator.hasNext(); ) {
                String inProgressPath = (String)inProgressIterator.next();
                // Prefix test: a folder reports in progress when any in-progress path equals its
                // path or lies below it. The empty path matches every entry.
                if (inProgressPath.equals(path) || "".equals(path)
                        || inProgressPath.startsWith(path + AbstractSyncTask.separator)) {
                    return bi.isActive() ? SyncStatus.IN_PROGRESS_BACKUP : SyncStatus.IN_PROGRESS_SYNC;
                }
            }
        }
        final PathTrie dirtyTrie = (PathTrie)dirtyTries.get(bi);
        // The root path reports modified whenever a dirty trie exists. Other paths match any node
        // in the trie, so a dirty a/b/c.txt also makes a and a/b modified.
        if (dirtyTrie != null && ("".equals(path) || dirtyTrie.containsPath(path))) {
            return bi.isActive() ? SyncStatus.MODIFIED_BACKUP : SyncStatus.MODIFIED_SYNC;
        }
        // Until the configuration is initialized and clean, only paths explicitly marked safe show
        // as backed or synchronized, and everything else shows no status.
        if ((!bi.isInitialized() || bi.isDirty())) {
            final PathTrie safeTrie = (PathTrie)safeTries.get(bi);
            if (safeTrie != null && safeTrie.containsPath(path)) {
                return bi.isActive() ? SyncStatus.BACKED : SyncStatus.SYNCHRONIZED;
            }
            return SyncStatus.NONE;
        }
        // must be safe now!!!!
        safeTries.remove(bi);
        // The safe trie is dropped just above because a clean, initialized configuration reports
        // paths as safe without it. allowRefresh is true only for the absolute-path getStatus. The
        // relative overload used by the mark methods also requires the file to exist and gives
        // UNKNOWN otherwise.
        if (allowRefresh) {
            // skip checking of file
        } else {
            if (absFile == null) {
                absFile = new File(bi.getPath() + File.separator + path);
            }
            if (!absFile.exists()) {
                return SyncStatus.UNKNOWN;
            }
        }
        return bi.isActive() ? SyncStatus.BACKED : SyncStatus.SYNCHRONIZED;
    }

    /**
     * Same as markDirtyNotify with notification turned on.
     */
    public synchronized void markDirty(final String path, final BackupConfig bi) {
        markDirtyNotify(path, bi, true);
    }

    /**
     * Does nothing for an invalid configuration, or when the path already shows the modified
     * status, so repeated calls neither renotify nor re-add. Otherwise the path leaves the
     * in-progress set and the safe trie, ancestors are notified, and the path enters the dirty
     * trie, which is created on first use. With doNotify false the trie is still updated, but no
     * listener hears of it.
     */
    public synchronized void markDirtyNotify(final String sopPath, final BackupConfig bi, boolean doNotify) {
        if (log.isDebugEnabled()) {
            try {
                String biPath = bi.getPath();
                if (isDebug()) {
                    log.debug("markDirty (notify==" + doNotify + "): " + biPath + "/" + sopPath);
                }
            } catch (ItemException e) {
            }
        }
        if (!isValid(bi)) {
            return;
        }
        SyncStatus currentStatus;
        // An ItemException counts as UNKNOWN, which differs from every target status and so lets
        // the update go ahead.
        try {
            currentStatus = getStatus(sopPath, bi);
        } catch (ItemException e) {
            currentStatus = SyncStatus.UNKNOWN;
        }
        SyncStatus dirtyStatus;
        try {
            dirtyStatus = bi.isActive() ? SyncStatus.MODIFIED_BACKUP : SyncStatus.MODIFIED_SYNC;
        } catch (ItemException e) {
            dirtyStatus = SyncStatus.MODIFIED_SYNC;
        }
        if (currentStatus != dirtyStatus) {
            removeInProgress(sopPath, bi);
            removeSafePath(sopPath, bi);
            // Ancestors are compared with dirtyStatus before the path is added, so getStatus on
            // each ancestor still returns its status from before this change.
            if (doNotify) {
                notifyParents(sopPath, bi, dirtyStatus);
            }
            PathTrie dirtyTrie = (PathTrie) dirtyTries.get(bi);
            // If the base path cannot be read, no trie is created and the mark is dropped after a
            // warning, although the in-progress and safe entries were already removed.
            if (dirtyTrie == null) {
                try {
                    final String biPath = bi.getPath();
                    dirtyTrie = new PathTrie(biPath);
                    dirtyTries.put(bi, dirtyTrie);
                } catch (ItemException e) {
                    final String message = "could not mark file dirty: " + sopPath + ". For IBackupInfo: " + bi;
                    log.warn(message, e);
                    return;
                }
            }
            dirtyTrie.addPath(sopPath);
        } else {
            if (log.isDebugEnabled()) {
                try {
                    String biPath = bi.getPath();
                    if (isDebug()) {
                        log.debug("Ignored markDirty for " + biPath + "/" + sopPath + " because file status didn't change");
                    }
                } catch (ItemException e) {
                }
            }
        }
    }

    /**
     * A configuration counts as valid when it is connected or not active. A failing check counts
     * as invalid, so its paths show NONE.
     */
    private boolean isValid(BackupConfig bi) {
        try {
            return bi.isConnected() || !bi.isActive();
        } catch (ItemException e1) {
            return false;
        }
    }

    /**
     * Notifies the changed path itself without condition, then walks up one segment at a time to
     * the configuration root. An ancestor is notified only when its current status differs from
     * status, with the two exceptions below. For a/b/c.txt the loop derives a/b, then a, then "".
     * An ItemException from getStatus ends the walk after a warning.
     */
    private void notifyParents(final String p, final BackupConfig bi, final SyncStatus status) {
        try {
            final File base = new File(bi.getPath());
            // A null path is treated as the root, which is notified and ends the method.
            String sopPath = p == null ? "" : p;
            File current = new File(base, sopPath);
            notifyListeners(sopPath, bi);
            if ("".equals(sopPath)) {
                return;
            }

            while (true) {
                sopPath = sopPath.substring(0, sopPath.lastIndexOf(current.getName()));
                if (sopPath.endsWith(AbstractSyncTask.separator)) {
                    sopPath = sopPath.substring(0, sopPath.length() - AbstractSyncTask.separator.length());
                }
                final SyncStatus newStatus = getStatus(sopPath, bi);
                File parent = current.getParentFile();
                if (status != newStatus) {
                    // When a path turns safe, an ancestor that still has more than one dirty leaf
                    // stays modified and is not notified. The count includes the path itself,
                    // which is not yet removed: with dirty a/x and a/y, marking a/x safe gives 2
                    // at a.
                    if ((status == SyncStatus.SYNCHRONIZED || status == SyncStatus.BACKED)
                            && (newStatus == SyncStatus.MODIFIED_BACKUP || newStatus == SyncStatus.MODIFIED_SYNC)
                            && getDirtyCount(sopPath, bi) > 1) {
                        // other dirty paths keep the parent modified
                    } else if (newStatus == SyncStatus.NONE && (status == SyncStatus.SYNCHRONIZED || status == SyncStatus.BACKED)) {
                        // An ancestor that drops to NONE while the path turns safe is notified
                        // only once the configuration is initialized and clean.
                        if (bi.isInitialized() && !bi.isDirty()) {
                            notifyListeners(sopPath, bi);
                        }
                    } else {
                        notifyListeners(sopPath, bi);
                    }
                } else {
                    // nothing to notify
                }
                // The walk stops when the parent is the configuration base, which happens after
                // the root "" has been checked.
                if (parent.equals(base)) {
                    return;
                }
                current = parent;
            }
        } catch (ItemException e) {
            log.warn("Could not notify listeners.", e);
        }
    }

    /**
     * Listeners registered under this location are called first, then the default listeners. Both
     * receive the same relative path and location.
     */
    private void notifyListeners(final String path, final LocationProvider lp) {
        if (log.isDebugEnabled()) {
            try {
                String biPath = lp.getPath();
                if (isDebug()) {
                    log.debug("notify listeners: " + biPath + "/" + path);
                }
            } catch (ItemException e) {
            }
        }
        final Collection pathListeners = listeners.get(lp);
        if (pathListeners != null) {
            for (final Iterator it = pathListeners.iterator(); it.hasNext(); ) {
                final StatusListener2 l = (StatusListener2)it.next();
                l.onItemChanged(path, lp);
            }
        }
        final Collection defaultListeners = listeners.get(defaultListenerKey);
        if (defaultListeners != null) {
            for (final Iterator it = defaultListeners.iterator(); it.hasNext(); ) {
                final StatusListener2 l = (StatusListener2)it.next();
                l.onItemChanged(path, lp);
            }
        }
    }

    /**
     * Counts dirty-trie leaves under sopPath. The result is 0 when there is no trie or the path is
     * absent, and a path that is itself a leaf also counts 0.
     */
    private int getDirtyCount(String sopPath, BackupConfig bi) {
        final PathTrie dirtyTrie = (PathTrie)dirtyTries.get(bi);
        if (dirtyTrie == null) {
            return 0;
        }
        return dirtyTrie.countPaths(sopPath);
    }

    /**
     * A null path clears every dirty and in-progress entry for the configuration and sends one
     * onItemUpdated instead of per-path events. Otherwise nothing happens when the path already
     * shows the safe status or the dirty trie still has children under it, which keeps a folder
     * modified while any descendant is. Ancestors are notified before the dirty and in-progress
     * entries go, so the walk still sees their old statuses.
     */
    public synchronized void markSafe(final String path, final BackupConfig bi) {
        if (log.isDebugEnabled()) {
            try {
                String biPath = bi.getPath();
                if (isDebug()) {
                    log.debug("markSafe: " + biPath + "/" + path);
                }
            } catch (ItemException e) {
            }
        }
        if (path == null) {
            dirtyTries.remove(bi);
            inProgressPaths.remove(bi);
            notifyUpdate(bi);
            return;
        }
        SyncStatus currentStatus;
        try {
            currentStatus = getStatus(path, bi);
        } catch (ItemException e) {
            currentStatus = SyncStatus.UNKNOWN;
        }
        // hasSafeEntries counts this path's children in the dirty trie, not in the safe trie.
        final boolean anyDirty = hasSafeEntries(path, bi);
        SyncStatus safeStatus;
        try {
            safeStatus = bi.isActive() ? SyncStatus.BACKED : SyncStatus.SYNCHRONIZED;
        } catch (ItemException e) {
            safeStatus = SyncStatus.SYNCHRONIZED;
        }
        if (currentStatus != safeStatus && !anyDirty) {
            notifyParents(path, bi, safeStatus);
            removeDirtyPath(path, bi);
            removeInProgress(path, bi);
            // Safe marks are kept only while the configuration is uninitialized or dirty. After
            // that, getStatusInternal reports the path as safe anyway.
            if (!bi.isInitialized() || bi.isDirty()) {
                PathTrie safeTrie = (PathTrie)safeTries.get(bi);
                if (safeTrie == null) {
                    try {
                        final String biPath = bi.getPath();
                        safeTrie = new SafePathTrie(biPath);
                        safeTries.put(bi, safeTrie);
                    } catch (ItemException e) {
                        final String message = "could not mark safe: " + path + ". For IBackupInfo: " + bi;
                        log.warn(message, e);
                        return;
                    }
                }
                safeTrie.addPath(path);
            } else {
                safeTries.remove(bi);
            }
        }
    }

    private boolean hasSafeEntries(final String path, final BackupConfig bi) {
        final int count = countSafe(path, bi);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * Number of direct children of path in the dirty trie. Callers use only whether it is above 0.
     */
    private int countSafe(String path, BackupConfig bi) {
        final PathTrie dirtyTrie = (PathTrie)dirtyTries.get(bi);
        if (dirtyTrie != null) {
            return dirtyTrie.childCount(path);
        }
        return 0;
    }

    private void removeInProgress(final String path, final BackupConfig bi) {
        final Set inProgress = (Set)inProgressPaths.get(bi);
        if (inProgress != null) {
            inProgress.remove(path);
        }
    }

    /**
     * Removes the path's leaf and any ancestors left without children. The whole trie is dropped
     * when nothing remains, so an empty trie never keeps the root reported as modified.
     */
    private void removeDirtyPath(final String path, final BackupConfig bi) {
        final PathTrie dirtyTrie = (PathTrie)dirtyTries.get(bi);
        if (dirtyTrie != null) {
            dirtyTrie.removePath(path);
            if (dirtyTrie.isEmpty()) {
                dirtyTries.remove(bi);
            }
        }
    }

    /**
     * For an initialized, clean configuration the whole safe trie is dropped instead of one path,
     * since it no longer affects status.
     */
    private void removeSafePath(String path, BackupConfig bi) {
        if (bi.isInitialized() && !bi.isDirty()) {
            safeTries.remove(bi);
            return;
        }
        PathTrie safeTrie = (PathTrie)safeTries.get(bi);
        if (safeTrie != null) {
            safeTrie.removePath(path);
            if (safeTrie.isEmpty()) {
                safeTries.remove(bi);
            }
        }
    }

    /**
     * Skips the update when the path already shows the in-progress status. Otherwise the path is
     * removed from the dirty and safe tries and the configuration's set is created if needed.
     * Ancestors are then notified, and only after that is the path added, so ancestor statuses are
     * read before the change.
     */
    public synchronized void markInProgress(String path, BackupConfig bi) {
        if (log.isDebugEnabled()) {
            try {
                final String biPath = bi.getPath();
                log.debug("markInProgress: " + biPath + "/" + path);
            } catch (ItemException e) {
            }
        }
        SyncStatus currentStatus;
        try {
            currentStatus = getStatus(path, bi);
        } catch (ItemException e) {
            currentStatus = SyncStatus.UNKNOWN;
        }
        SyncStatus progressStatus;
        try {
            progressStatus = bi.isActive() ? SyncStatus.IN_PROGRESS_BACKUP : SyncStatus.IN_PROGRESS_SYNC;
        } catch (ItemException e) {
            progressStatus = SyncStatus.IN_PROGRESS_SYNC;
        }
        if (currentStatus != progressStatus) {
            removeDirtyPath(path, bi);
            removeSafePath(path, bi);
            Set set = (Set)inProgressPaths.get(bi);
            if (set == null) {
                set = new HashSet(1);
                inProgressPaths.put(bi, set);
            }
            notifyParents(path, bi, progressStatus);
            set.add(path);
        }
    }

    /**
     * Resets every configuration's state and the filter. Until updateFilter runs again,
     * getStatusInternal logs a warning and applies no filtering. Default listeners are told to
     * reload everything.
     */
    public synchronized void clear() {
        this.dirtyTries.clear();
        this.inProgressPaths.clear();
        this.safeTries.clear();
        backupFilter = null;
        notifyAllListeners();
    }

    /**
     * Builds a filter from the dialog settings' getHidden value that also skips the index base
     * folder. If access is denied, the previous filter stays. Listeners are told to reload in
     * either case.
     */
    public void updateFilter() {
        try {
            final BackupFilter filter = new BackupFilter(App.getSession().getDialogSettings().getHidden(), false);
            final File dataFolder = Settings2.get().getIndex().getBaseDir();
            filter.skipDataFolder(dataFolder, log);
            backupFilter = filter;
        } catch (AccessDeniedException e) {
            log.warn("Could not set filter.", e);
        }
        notifyAllListeners();
    }

    /**
     * Only default listeners receive onAllUpdated, and listeners registered under a location are
     * not called.
     */
    final void notifyAllListeners() {
        log.debug("notify listeners: update all");
        final Collection defaultListeners = listeners.get(defaultListenerKey);
        if (defaultListeners != null) {
            for (final Iterator it = defaultListeners.iterator(); it.hasNext(); ) {
                final StatusListener2 l = (StatusListener2)it.next();
                l.onAllUpdated();
            }
        }
    }

    /**
     * For a SyncFolder that is initialized and clean, the safe trie is dropped first, as
     * removeSafePath does. Both the location's listeners and the default listeners get
     * onItemUpdated.
     */
    public void notifyUpdate(LocationProvider lp) {
        if (lp instanceof SyncFolder) {
            SyncFolder bi = (SyncFolder) lp;
            if (bi.isInitialized() && !bi.isDirty()) {
                safeTries.remove(bi);
            }
        }
        if (log.isDebugEnabled()) {
            try {
                String biPath = lp.getPath();
                log.debug("notify listeners: update " + biPath);
            } catch (ItemException e) {
            }
        }
        final Collection pathListeners = listeners.get(lp);
        if (pathListeners != null) {
            for (final Iterator it = pathListeners.iterator(); it.hasNext(); ) {
                final StatusListener2 l = (StatusListener2)it.next();
                l.onItemUpdated(lp);
            }
        }
        final Collection defaultListeners = listeners.get(defaultListenerKey);
        if (defaultListeners != null) {
            for (final Iterator it = defaultListeners.iterator(); it.hasNext(); ) {
                final StatusListener2 l = (StatusListener2)it.next();
                l.onItemUpdated(lp);
            }
        }
    }

    /**
     * Returns false, so the log lines guarded by it are not written even at debug level.
     */
    private boolean isDebug() {
        return false;
    }
}
