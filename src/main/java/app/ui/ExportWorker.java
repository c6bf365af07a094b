package app.ui;

import java.util.List;

/**
 * Base class for workers that walk an item tree on a scheduled thread and report to a ProgressTask. A walk stops
 * once the ProgressTask is finished or the time budget has run out.
 *
 */
public abstract class ExportWorker extends AbstractEventHandler implements Runnable {
    private TreeWalker walker;
    private long startTime;
    private ProgressTask progress;
    private boolean finished;

    private final CompletionListener parent;

    /**
     * Create a new ExportWorker
     *
     * @param objects
     *            a List of the root items where the walk begins
     * @param listener
     *            a ProgressTask instance; the walk stops once it is finished
     */
    public ExportWorker(List objects, ProgressTask listener) {
        this(objects, listener, null, null);
    }

    /**
     * Create a new ExportWorker
     *
     * @param objects
     *            a List of the root items where the walk begins
     * @param listener
     *            a ProgressTask instance; the walk stops once it is finished
     * @param parent
     *            a CompletionListener whose onFinished() method is called after the walk has finished
     * @param onlyWithinRange
     *            a Boolean that is passed on to the TreeWalker
     */
    public ExportWorker(List objects, ProgressTask listener, CompletionListener parent, Boolean onlyWithinRange) {
        this.parent = parent;
        this.walker = new TreeWalker(onlyWithinRange, objects);
        this.progress = listener;
        this.finished = false;
    }

    public void start() {
        OverdueWatcher.INSTANCE.schedule(0, 2000, this);
    }

    public int getBudget() {
        return remainingMillis();
    }

    @Override
    public void run() {
        // The 30-second budget in remainingMillis is measured from here.
        startTime = Clock.now();

        try {
            walker.walk(this);
        } catch (ItemException e) {
            // report nothing
        } catch (ErrorEvent e) {
            // report nothing
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Set even after a caught error or interruption, so isFinished turns true and the parent
        // is notified in those cases too.
        this.finished = true;
        if (parent != null) {
            parent.onFinished();
        }

        /*
         * Release reference to walker object to make life easier on the
         * garbage collector.
         */
        this.walker = null;
    }

    public boolean isFinished() {
        // Also true once the progress is finished, even while the walk is still running.
        if (finished || progress.isFinished()) {
            return true;
        } else {
            return false;
        }
    }

    public VisitResult visit(AbstractItemNode visited) {

        // Checked before every node: a finished progress or a used-up budget stops the whole walk.
        if (progress.isFinished()) {
            return VisitResult.STOP;
        } else if (getBudget() <= 0) {
            return VisitResult.STOP;
        }

        if (visited instanceof ManagedFile) {
            return visitFile((ManagedFile) visited);
        } else if (visited.getKey().isFolderKey()) {
            return visitDirectory((Folder2) visited);
        } else {
            return VisitResult.CONTINUE;
        }
    }

    /**
     * Return the number of milliseconds left before the walk stops, measured from the start of the walk.
     */
    private int remainingMillis() {
        // 12000 ms after start leaves 18000; after 30 seconds the value turns negative and visit
        // stops the walk.
        long remaining = (30 * 1000) - (Clock.now() - startTime);
        if (remaining > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return (int) remaining;
        }
    }

    /**
     * Return the ProgressTask that is in use to monitor progress.
     */
    public ProgressTask getProgress() {
        return progress;
    }

    /**
     * Called when a directory has been encountered while walking a tree of items.
     */
    protected abstract VisitResult visitDirectory(Folder2 folder);

    /**
     * Called when a file has been encountered while walking the tree of items.
     */
    protected abstract VisitResult visitFile(ManagedFile file);

    @Override
    public VisitResult visit(Object visited) {
        return visit((AbstractItemNode) visited);
    }
}
