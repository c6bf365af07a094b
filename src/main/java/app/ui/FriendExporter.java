package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exports a revision of the given root items to a local directory.
 *
 */
public class FriendExporter extends Thread implements CompletionListener {
    static Logger log = LoggerFactory.getLogger(FriendExporter.class);
    final ProgressTask listener;
    private final File outputFile;
    private TreeWalker walker;

    final long revision;
    /**
     * Pool threads add and remove items concurrently, so the list is synchronized, and
     * getActiveItems copies it under the same lock.
     */
    final List/*<ManagedFile>*/activeItems = Collections.synchronizedList(new ArrayList());

    private final List roots;
    private ExportCountingWorker worker;
    Set allowedIds;
    ThreadPoolExecutor executor;
    final List futures = new ArrayList();
    final boolean threaded;

    /**
     * Three consecutive pool sizes ending at Flags.retryLimit; a limit of 4 gives min 2, mid 3,
     * max 4. ExportVisitor moves the core size between them according to incoming throughput.
     */
    static final int poolSizeMax = Flags.retryLimit;
    static final int poolSizeMid = poolSizeMax - 1;
    static final int poolSizeMin = poolSizeMax - 2;

    private final boolean unlimitedDepth;
    final boolean includeUnavailable;
    ExportVisitor exportVisitor;

    /**
     * Create a FriendExporter that exports the given items in a single thread.
     *
     * @param listener
     *            a ProgressTask for progress monitoring and error reporting
     * @param roots
     *            a List of the root items to export
     * @param outputFile
     *            a File which will contain all children of the export
     * @param revision
     *            restricts export to a single revision in time, use Long.MAX_VALUE for current version
     */
    public FriendExporter(ProgressTask listener, List roots, File outputFile, long revision) {
        this(listener, roots, outputFile, revision, false, false, false);
    }

    /**
     * Create a FriendExporter that exports the given items.
     *
     * @param listener
     *            a ProgressTask for progress monitoring and error reporting
     * @param roots
     *            a List of the root items to export
     * @param outputFile
     *            a File which will contain all children of the export
     * @param revision
     *            restricts export to a single revision in time, use Long.MAX_VALUE for current version
     * @param threaded
     *            if true, files are exported concurrently on a thread pool, if false, single-threaded
     * @param unlimitedDepth
     *            if true, the counting walk has no time budget
     * @param includeUnavailable
     *            if true, deleted items are exported as well
     */
    public FriendExporter(ProgressTask listener, List roots, File outputFile, long revision, boolean threaded, boolean unlimitedDepth, boolean includeUnavailable) {
        this.listener = listener;
        this.outputFile = outputFile;
        this.unlimitedDepth = unlimitedDepth;
        this.includeUnavailable = includeUnavailable;

        // Any revision other than Long.MAX_VALUE, the current version, passes true to the walker,
        // the flag ExportWorker hands to TreeWalker as onlyWithinRange.
        if (revision != Long.MAX_VALUE) {
            this.walker = new TreeWalker(true, roots);
        } else {
            this.walker = new TreeWalker(roots);
        }

        this.roots = roots;
        this.revision = revision;
        this.threaded = threaded;

        if (threaded) {
            // With an unbounded queue, submissions never block and the pool never grows past its
            // core size. The executor stays null when not threaded, which is why stopAccepting and
            // shutDown check for it.
            executor = new ThreadPoolExecutor(poolSizeMin, poolSizeMax, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue());
        }
    }

    /**
     * A worker that already exists receives the set at once; otherwise run hands it to the worker
     * when it creates one.
     */
    public void setAllowedIds(Set allowedIds) throws TaskAbortException {
        this.allowedIds = allowedIds;
        if (worker != null) {
            worker.setAllowedIds(allowedIds);
        }
    }

    /**
     * Return a snapshot of the items that are currently being exported.
     */
    public List/*<ManagedFile>*/getActiveItems() {
        synchronized (activeItems) {
            return new ArrayList(activeItems);
        }
    }

    /**
     * Returns true if the ExportCountingWorker has finished its walk.
     *
     * @return true if the ExportCountingWorker has finished its walk
     */
    public boolean isWorkerFinished() {
        // False until run has created the worker.
        if (worker != null && worker.isFinished()) {
            return true;
        } else {
            return false;
        }
    }

    public long getExportedCount() {
        if (worker != null) {
            return worker.getExportedCount();
        } else {
            return 0L;
        }
    }

    @Override
    public void onFinished() {
        // no-op
    }

    /**
     * shutdown lets queued and running exports finish but rejects new ones; shutDown uses
     * shutdownNow, which also interrupts running tasks and drops queued ones.
     */
    public void stopAccepting() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void shutDown() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    @Override
    public void run() {
        try {
            // The counting worker runs on its own schedule, alongside the export walk, and adds
            // file sizes to the progress.
            worker = new ExportCountingWorker(roots, listener, this, unlimitedDepth, revision, includeUnavailable);
            if (allowedIds != null) {
                worker.setAllowedIds(allowedIds);
            }
            worker.start();

            // Must be set before the walk starts; scheduleExport returns false while it is null.
            exportVisitor = new ExportVisitor(this, outputFile);
            walker.walk(exportVisitor);
            try {
                // Futures are taken one at a time until the list is empty, and remove(0) on an
                // empty list throws IndexOutOfBoundsException, which ends the loop. Tasks added
                // while draining are awaited too, and a failed task ends the export as a
                // ErrorEvent.
                while (true) {
                    Future next;
                    synchronized (futures) {
                        next = (Future) futures.remove(0);
                    }
                    next.get();
                }
            } catch (IndexOutOfBoundsException e) {
                // no more threads to wait for
            } catch (ExecutionException e) {
                throw new ErrorEvent(e);
            }

            onExportStart(this.roots, exportVisitor.lastFile);
            listener.warn("");
        } catch (ItemException e) {
            listener.exception(new ErrorEvent(Messages2.getString("Error.Exporter.2"), e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ErrorEvent e) {
            listener.exception(e);
        } catch (TaskAbortException e2) {
            // show nothing
        } finally {
            // done is reported in every case, including abort and interruption.
            listener.done();
        }
    }

    protected void onExportStart(List roots, File lastFile) {
        // default implementation does nothing, override as needed
    }

    /**
     * Called when an item was successfully exported. Allows subclasses to customize the output of this class.
     */
    protected void onItemExported(ManagedFile item, File lastFile) {
        // do nothing
    }

    /**
     * Called when an item was not successfully exported. Allows subclasses to customize the output of this class.
     */
    protected void onItemFailed(ManagedFile item, File lastFile, Throwable e) {
        // do nothing
    }

    /**
     * Given a file, return a file in the same parent directory that carries the next alternative name.
     *
     * @param file
     *            the File whose name is taken as the starting point
     * @return the File with the next alternative name
     * @throws ErrorEvent
     *             if the file name is invalid
     */
    protected File resolveTargetFile(File file) throws ErrorEvent {
        try {
            Name name = new Name(file.getName());
            return file = new File(file.getParent(), name.nextCopy().getName());
        } catch (InvalidFileNameException e) {
            throw new ErrorEvent(e);
        }
    }

    /**
     * Dispatch an export job to the internal thread pool. Returns false if called before the export has started.
     *
     * @param job
     *            a ManagedFile specifying what file should be exported
     * @param target
     *            a File which will contain the exported file
     * @return true if the job was successfully scheduled, false if scheduling failed (most likely because the
     *         FriendExporter was in the process of shutting down)
     */
    public boolean scheduleExport(ManagedFile job, File target) {
        // Nothing is scheduled before run has created the visitor.
        if (exportVisitor != null) {
            try {
                synchronized (futures) {
                    if (log.isInfoEnabled()) {
                        String displayName;
                        try {
                            displayName = job.getDisplayName();
                        } catch (ItemException e) {
                            displayName = job.toString();
                        }
                        log.info("Scheduling '" + displayName + "' for export to " + target);
                    }
                    // count the item as done up front; failures add the remaining bytes back later on
                    try {
                        // A length that cannot be read leaves the total unchanged.
                        listener.setTotal(-1L * job.getStreamAt(this.revision).length());
                    } catch (ItemException e) {
                        // ignored
                    } catch (TaskAbortException e) {
                        // ignored
                    }

                    // The futures lock is held during submission, so run's draining loop sees each
                    // future once the lock is released; the job's ref becomes the future's result.
                    futures.add(executor.submit(new ExportTask(this, job, target), job.getRef()));
                }
            } catch (RejectedExecutionException e) {
                return false;
            }

            return true;
        }

        return false;
    }
}
