/*
 * Runs one folder's backup or sync job and keeps its shared state: the canonical local base
 * folder, the remote root, the file filter, a set of paths that failed, and a lock-guarded
 * progress report. Subclasses supply syncFile and runTask and call the helpers here while they
 * work. Progress goes to two places: the TransferReport under progressLock and the byte and file
 * monitors behind the broadcaster. Messages go to the optional status listener and to the task's
 * own logger. Connection permits from the pool must be released before another is acquired. Remote
 * paths are built by walking up from a node to the root and are NFC-normalized with ICU.
 */
package app.ui;

import com.ibm.icu.text.Normalizer2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSyncTask {

    private final static Logger log = LoggerFactory.getLogger(AbstractSyncTask.class);
    public final static String separator = String
            .valueOf('/');

    protected static final NullTaskListener hashFactory = new NullTaskListener();

    /**
     * Set once by the static block: first from ICU's built-in NFC data, or, if that data is
     * missing, from the copy bundled on the classpath.
     */
    private static Normalizer2 normalizer;

    static {
        try {
            normalizer = Normalizer2.getInstance(null, "nfc", Normalizer2.Mode.COMPOSE);
        } catch (MissingResourceException ex) {
            log.error("", ex);

            // fall back to the normalization data bundled as a resource
            normalizer = Normalizer2.getInstance(
                    AbstractSyncTask.class
                            .getResourceAsStream("/com/ibm/icu/impl/data/icudt44b/nfc.nrm"),
                    "nfc", Normalizer2.Mode.COMPOSE);
        }
    }

    private final SyncFolder config; // task configuration
    private final File baseFolder; // local base folder

    private final RemoteFolder rootFolder; // remote base folder
    private final BackupFilter fileStatistics; // filtering fileStatistics logic
    private final Cache context;

    private final Path store;
    /**
     * Relative paths to sync again later; drainFailedPaths swaps in a new set, so paths added
     * after a drain land in the new one.
     */
    private Set failedPaths;
    
    /**
     * Replaced as a whole by resetProgress; reads and updates take progressLock, and getProgress
     * hands out copies only.
     */
    private volatile TransferReport progress; // progress information
    private final Object progressLock = new Object();
    private final ProgressBroadcaster taskQueue;
    private final TaskMonitor bytesCounter;
    private final TaskMonitor filesCounter;
    private final ConnectionPool permitSource;
    private PooledConnection permit;
    private final Logger logger;
    
    private long lastActivity;

    private BackupStatusCache listener;
    private ThreadLocal throttleCounter = new IntThreadLocal(this);

    /**
     * The constructor resolves the base folder to its canonical form, so a later relative path
     * resolves against one fixed absolute path. It also sets up the filter, creates the two-part
     * tracker (sub-task 0 counts bytes, 1 counts files) and calls resetProgress(false), so
     * getProgress never sees a null report.
     */
    public AbstractSyncTask(SyncFolder config, Cache context,
            ConnectionPool permitSource) throws IOException, ItemException,
            AccessDeniedException {
        this.permitSource = permitSource;
        this.config = config;
        this.context = context;
        this.logger = LoggerFactory.getLogger(config.getLoggerName());

        this.rootFolder = config.getRoot();

        store = rootFolder.getUrlPath();

        // get base folder
        this.baseFolder = new File(config.getPath()).getCanonicalFile();

        // init file fileStatistics
        this.fileStatistics = new BackupFilter((App.getSession())
                .getDialogSettings().getHidden(), false);
        
        // Keeps the filter from selecting the folder that skipDataFolder marks under the base
        // folder, along with the configured exclusion trigger below.
        fileStatistics.skipDataFolder(baseFolder, logger);
        fileStatistics.setExclusionFilter(config.getSettings().getTrigger());
        
        this.taskQueue = new ProgressBroadcaster();
        ProgressTracker3 tracker = new ProgressTracker3(2, taskQueue);
        this.bytesCounter = tracker.getSubTask(0);
        this.filesCounter = tracker.getSubTask(1);

        tracker.getSubTask(1).setScale(1024 * 1024);

        resetProgress(false);
        failedPaths = new HashSet();
    }

    public void setListener(BackupStatusCache listener) throws CacheMissException {
        this.listener = listener;
    }

    public void reportStatus(String msg) {
        reportMessage(msg, true);
    }

    /**
     * With no listener set, this and the other report methods do nothing.
     */
    public void reportMessage(String msg, boolean create) {
        if (listener != null)
            listener.markDirtyNotify(msg, config, create);
    }

    public void reportDone(String msg) {
        if (listener != null)
            listener.markSafe(msg, config);
    }

    /**
     * Maps each status onto one of three listener calls; a status missing from the switch sends
     * nothing.
     */
    protected void reportState(String msg, SyncStatus status) {
        if (listener != null) {
            switch (status) {
            case SYNCHRONIZED:
            case BACKED:
                listener.markSafe(msg, config);
                break;
            case MODIFIED_SYNC:
            case MODIFIED_BACKUP:
                listener.markDirty(msg, config);
                break;
            case IN_PROGRESS_SYNC:
            case IN_PROGRESS_BACKUP:
                listener.markInProgress(msg, config);
                break;
            }
        }
    }

    protected void reportCompleted() {
        if (listener != null)
            listener.notifyUpdate(getConfig());
    }

    public RemoteFolder getRootFolder() {
        return rootFolder;
    }

    public BackupFilter getFileStatistics() {
        return fileStatistics;
    }

    public File getBaseFolder() {
        return baseFolder;
    }

    /**
     * Only joins the relative path onto the base folder; the canonical-path check runs only when
     * trace logging is on.
     */
    public File resolveFile(String relPath) {
        File file = new File(baseFolder, relPath);
        if(logger.isTraceEnabled()) {
            traceCanonicalPath(file);
        }
        return file;
    }

    private void traceCanonicalPath(File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            // The compare ignores case, so only differences beyond letter case, such as another
            // Unicode form of the same name, are traced.
            if(!file.getPath().equalsIgnoreCase(canonicalPath)) {
                logger.trace("original filename '"+toHexDump(file.getPath()) +"' different from canonical filename '" + toHexDump(canonicalPath) +"'");
            }
        } catch (IOException e) {
            logger.trace("exception while getting canonical path", e);
        }
    }

    /**
     * Writes each UTF-16 char as hex followed by a space, for example "Ab" becomes "41 62 ", so
     * different encodings of one name show up in the log.
     */
    private static String toHexDump(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : string.toCharArray()) {
            stringBuilder.append(Integer.toHexString(c)).append(' ');
        }
        return stringBuilder.toString();
    }

    public Cache getContext() {
        return context;
    }

    public String getConfigName() {
        return config.getChecksum();
    }

    public boolean filter(String path) throws ItemException, InvalidFileNameException {
        File file = resolveFile(path);
        return accepts(file);
    }

    /**
     * The decision comes from BackupFilter.shouldBackup, given both the file and its wrapped name.
     */
    public boolean accepts(File file) throws InvalidFileNameException {
        // this method does not check if the file really exists !
        if (fileStatistics != null) {
            Name name = new Name(file.getName());
            return fileStatistics.shouldBackup(file, name);
        }
        return true;
    }

    public boolean checkNotBlocked(AbstractItemNode item, String path)
            throws ItemException, TaskAbortException {
        // A blocked item is logged, counted as a failed file through fail, and reported as false
        // so the caller skips it.
        if (item.isBlocked()) {
            String msg = Messages2.getString("AbstractSyncTask.skipBlocked",
                    path);
            logger.warn(msg);
            fail(msg);
            return false;
        }
        return true;
    }

    // marks a path for resynchronization
    protected void addFailedPath(String path) {
        failedPaths.add(path);
    }

    public Set getFailedPaths() {
        return failedPaths;
    }

    // hands out the collected paths and starts a new set
    protected Set drainFailedPaths() {
        Set temp = failedPaths;
        failedPaths = new HashSet();
        return temp;
    }

    protected abstract void syncFile(String amFilter) throws InterruptedException,
            TaskAbortException;

    public abstract void runTask() throws InterruptedException,
            TaskAbortException;

    public void addCounter(TaskMonitor counter) {
        if (counter != null) {
            taskQueue.addListener(counter);
        }
    }

    /**
     * Hands out a copy taken under the lock, so callers can't change the live report or see it
     * half updated.
     */
    public TransferReport getProgress() {
        synchronized (progressLock) {
            return progress.copy();
        }
    }

    /**
     * taskQueue.check runs before anything is added, so a task that was aborted throws
     * TaskAbortException instead of counting further.
     */
    protected void updateTotals(long files, long bytes) throws TaskAbortException {
        taskQueue.check();
        bytesCounter.addProgress(bytes);
        filesCounter.addProgress(files);
    }

    /**
     * For a plain re-upload in an original report, only the size change is added: 100 to 150 bytes
     * adds 50 and the file count stays the same. Otherwise the full new size is added and the file
     * count goes up. Each call then marks one file of newSize bytes as done on the monitors.
     */
    protected void updateProgress(long oldSize, long newSize,
            boolean incrementalProgress) throws TaskAbortException {
        synchronized (progressLock) {
            if (!incrementalProgress && progress.isOriginal()) {
                progress.addSize(newSize - oldSize);
            } else {
                progress.addSize(newSize);
                progress.incrementFiles();
            }
        }
        bytesCounter.setTotal(newSize);
        filesCounter.setTotal(1);

        this.config.fireEvent(EventType.BACKUP_PROGRESS_CHANGED, null);
    }

    protected void advanceFile(long newSize) throws TaskAbortException {
        filesCounter.setTotal(1);
        revertProgress(1, newSize);
    }

    /**
     * Subtracts only while the report is original; in other reports the totals stay unchanged, but
     * the change event still fires.
     */
    protected void revertProgress(int files, long size) {
        synchronized (progressLock) {
            if (progress.isOriginal()) {
                progress.addSize(-size);
                progress.addFiles(-files);
            }
        }
        this.config.fireEvent(EventType.BACKUP_PROGRESS_CHANGED, null);
    }

    protected void skipFile(long size, String reason) throws TaskAbortException {
        warnSkip(reason);
        bytesCounter.setTotal(size);
        filesCounter.setTotal(1);
    }

    protected void logError(Exception e) throws TaskAbortException {
        logger.error("", e);
        fail(e.getLocalizedMessage());
    }

    /**
     * Each failure adds the reason line, one failure and one processed file. The warning on the
     * bytes monitor may then throw TaskAbortException.
     */
    protected void fail(String reason) throws TaskAbortException {
        synchronized (progressLock) {
            progress.addLine(reason);
            progress.incrementFailures();
            progress.incrementFiles();
        }
        bytesCounter.warn(reason);
    }

    /**
     * An ArgumentException or ContentNotFoundException anywhere down the cause chain gives the
     * "not completely uploaded" message. Any other error gives the path followed by the
     * exception's own message.
     */
    protected void handleError(String stasum, Exception e) throws TaskAbortException {
        Throwable cause = ThrowableUtil.getRootCause(e);
        String msg;
        if (cause instanceof ArgumentException
                || cause instanceof ContentNotFoundException) {
            msg = Messages2.getString("SyncTask.NotCompletelyUploaded", stasum); //$NON-NLS-1$    
            logger.error(msg, e);
        } else {
            msg = stasum + " " + e.getLocalizedMessage();
            logger.error(stasum + " ", e);
        }

        fail(msg);
    }

    /**
     * Duplicates and CacheException2 are logged as warnings only. Other errors add a line and one
     * failure but, unlike fail, no processed file.
     */
    protected void logException(Exception e) {
        if (e instanceof DuplicateException || e instanceof CacheException2) {
            logger.warn("", e);
        } else {
            logger.error("", e);
            synchronized (progressLock) {
                progress.addLine(e.getLocalizedMessage());
                progress.incrementFailures();
            }
        }
    }

    /**
     * Used where only VisitException may escape: an abort raised while recording the error is
     * rethrown as VisitException without its cause.
     */
    protected void rethrowError(String baseName, Exception e)
            throws VisitException {
        try {
            handleError(baseName, e);
        } catch (TaskAbortException tax) {
            throw new VisitException();
        }
    }

    protected Logger getLogger() {
        return logger;
    }

    protected void warnSkip(String msg) throws TaskAbortException {
        logger.warn(msg);
        synchronized (progressLock) {
            progress.addLine(msg);
        }
        bytesCounter.warn(msg);
    }

    protected TaskMonitor getBytesCounter() {
        return bytesCounter;
    }

    protected TaskMonitor getFilesCounter() throws ItemException {
        return filesCounter;
    }

    /**
     * File.list returns null when the base folder is missing, is not a directory or can't be read.
     * That case gets the "missing" message; an empty folder fails only when the config does not
     * allow it.
     */
    protected void checkBaseFolder() throws BackupException {
        String[] list = getBaseFolder().list();

        // base folder does not exists or empty
        if (list == null || (list.length == 0 && !config.isEmptyAllowed())) {
            String key = list == null ? "AbstractSyncTask.baseFolderMissing"
                    : "AbstractSyncTask.baseFolderEmptyOrMissing";
            throw new BackupException(Messages2.getString(key, getBaseFolder()
                    .getPath()));

        }
    }

    protected void checkGroupRights() throws ItemException, BackupException, StoreException {
        // Only group folders are checked; anything else passes without a permission lookup.
        if (getRootFolder().isGroupFolder()) {
            if (!getRootFolder().getPermissions().allows(Permission.WRITE)) {
                throw new BackupException(Messages2
                        .getString("AbstractSyncTask.insufficientGroupRights")); //$NON-NLS-1$
            }
        }

    }

    public void abort() {
        taskQueue.done();
    }

    public SyncFolder getConfig() {
        return config;
    }

    /**
     * spanQuickCheckYes gives the length of the prefix that is surely NFC already. When that
     * covers the whole string it comes back unchanged. Otherwise that prefix is copied as is, and
     * ICU normalizes only the rest onto it.
     */
    protected String normalize(String string) {

        int qcYes = normalizer.spanQuickCheckYes(string);

        if (qcYes == string.length()) {
            return string;
        }

        StringBuilder sb = new StringBuilder(string.length());

        sb.append(string, 0, qcYes);
        normalizer.normalizeSecondAndAppend(sb, string.subSequence(qcYes,
                string.length()));

        return sb.toString();
    }

    public void resetProgress(boolean previewKind) {
        synchronized (progressLock) {
            this.progress = new TransferReport(TaskState.IN_PROGRESS,
                    previewKind);
        }
    }

    /**
     * The assert makes each acquire pair with a releasePermit first; only one permit is held at a
     * time.
     */
    protected void acquirePermit() throws InterruptedException {
        assert permit == null;
        permit = permitSource.acquire();
    }

    protected void releasePermit() {
        permitSource.release(permit);
        permit = null;
    }

    /**
     * An expired permit is swapped for a new one, which may block in acquire. A permit that is
     * still valid, or no permit at all, only leads to a throttle.
     */
    protected void renewPermit() throws InterruptedException {
        if (permit != null && permit.isExpired()) {
            releasePermit();
            acquirePermit();
        } else {
            throttle();
        }
    }

    // sleeps briefly on every tenth call from the same thread
    protected void throttle() throws InterruptedException {
        // The count is kept per thread, so each thread sleeps 10 ms on its own tenth call, after
        // which its count starts again at 0.
        int counter = (Integer) throttleCounter.get();
        counter++;
        if (counter >= 10) {
            counter = 0;
            Thread.sleep(10);
        }
        throttleCounter.set(counter);
    }

    // check if local and remote file contents are identical
    protected boolean isUpToDate(File file, FileElement entry)
            throws IOException, ElementNeverExistedException, InterruptedException {
        try {
            long length = file.length();
            // A missing file, a directory or a length that differs means the content must differ,
            // so no hash is computed.
            if (!file.isFile() || length != entry.getSize())
                return false;

            // An equal modification time counts as identical without reading the file; only when
            // the times differ is a hash of the full content compared.
            if (file.lastModified() == entry.resolveVersion(false).getDate())
                return true;

            FileItem2 source = new FileItem2(file);
            try {
                ExternalSource localstat = new ExternalSource(source, length,
                        new NullTaskListener());
                return localstat.computeHash().equals(
                        entry.resolveVersion(false).getSource());
            } finally {
                // The local source is disposed of even when hashing throws.
                source.dispose();
            }
        } catch (SizeMismatchException e) {
            return false;
        }
    }

    public long getLastActivity() throws ItemException, CacheException {
        return lastActivity;
    }

    public void touch() {
        // Recorded in milliseconds; getLastActivity returns 0 until the first touch.
        lastActivity = System.currentTimeMillis();
    }

    // walks up from the node to the root folder and joins the names
    public String buildPath(AbstractItemNode node) throws ItemException {
        // Stays null when the walk meets a node whose key fails matchesType before the root is
        // reached.
        String path = null;
        List<AbstractItemNode> nodes = new ArrayList<AbstractItemNode>();
        RemoteFolder rootFolder = getRootFolder();

        do {
            nodes.add(node);
            node.awaitLoaded(60000);
            // Moves one level up; nodes collects the chain from the start node upward, and the
            // root itself is never added.
            node = node.getAccessInfo();

            if (node.equals(rootFolder)) {
                StringBuilder b = new StringBuilder();

                // Joins from the top down, with a slash after each folder except the start node. A
                // file under dirA/dirB gives "dirA/dirB/file", and a start folder gets no trailing
                // slash.
                for (int idx = nodes.size() - 1; idx >= 0; idx--) {
                    AbstractItemNode item = nodes.get(idx);

                    b.append(item.getNameObject().getName());

                    if (item instanceof RemoteFolder && idx > 0)
                        b.append('/');
                }

                path = b.toString();
                path = normalize(path);
                break;
            }
        } while (node.getKey().matchesType((byte) 15));
        return path;
    }
}
