package app.ui;

import java.util.List;
import java.util.Set;

/**
 * Counts the files to be exported by the FriendExporter and adds their sizes to the progress.
 *
 */
public class ExportCountingWorker extends ExportWorker {
    private long exportedCount = 0;
    private Set allowedIds;
    private final boolean unlimitedDepth;
    private long skippedCount;
    private final long revision;
    private final boolean includeUnavailable;

    /**
     * Create a new ExportCountingWorker
     * @param objects a List of the root items where the walk begins
     * @param listener a ProgressTask that receives the counted sizes; the walk stops once it is finished
     * @param parent a CompletionListener that is notified when the walk has finished
     * @param unlimitedDepth if true, the walk has no time budget
     * @param revision specifies which revision of data to count
     * @param includeUnavailable if true, deleted items are counted as well
     */
    public ExportCountingWorker(List objects, ProgressTask listener, CompletionListener parent,
            boolean unlimitedDepth, long revision, boolean includeUnavailable) {
        // Passes null for the current revision without deleted items, and true otherwise.
        super(objects, listener, parent, (revision == Long.MAX_VALUE && !includeUnavailable) ? null : true);
        this.unlimitedDepth = unlimitedDepth;
        this.revision = revision;
        this.includeUnavailable = includeUnavailable;
    }

    protected VisitResult visitDirectory(Folder2 folder) {
        try {
            folder.awaitLoaded(getBudget());
            if (isExportable(folder)) {
                // skippedCount grows for every folder that is descended into, and for folders with
                // an unrecoverable error.
                skippedCount += 1;
                return VisitResult.CONTINUE;
            } else {
                // A folder that is not exportable is not descended into, so its files are neither
                // counted nor sized.
                return VisitResult.DONT_GO_DEEPER;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return VisitResult.CONTINUE;
        } catch (ItemException e) {
            if (!e.isRecoverable()) {
                skippedCount += 1;
            }
            return VisitResult.CONTINUE;
        }

    }

    private boolean isExportable(AbstractItemNode node) throws ItemException, InterruptedException {
        if (node.isBlocked()) {
            return false;
        }

        // With Flags.checkItemAccess set, a node in range also needs matchesItem: a file must be
        // available at the revision, and any other node must be viewable.
        if (node.isInRange(revision) && (!Flags.checkItemAccess || matchesItem(node))) {
            return true;
        }

        if (includeUnavailable && node.isTrashed()) {
            return true;
        }

        return false;
    }

    private boolean matchesItem(AbstractItemNode node) throws ItemException, InterruptedException {
        if (node instanceof ManagedFile) {
            return ((ManagedFile) node).isAvailableAt(revision);
        } else {
            return node.canView();
        }
    }

    public int getBudget() {
        // With Integer.MAX_VALUE, the budget check in ExportWorker.visit never stops the walk.
        if (unlimitedDepth) {
            return Integer.MAX_VALUE;
        } else {
            return super.getBudget();
        }
    }

    protected VisitResult visitFile(ManagedFile file) {
        // Files outside allowedIds are neither counted nor sized.
        if ((allowedIds == null) || allowedIds.contains(file.getKey())) {
            try {
                file.awaitLoaded(getBudget());

                if (isExportable(file)) {
                    // Only an exportable file adds its length to progress. An unrecoverable error
                    // still counts the file but adds no bytes.
                    long fileLength = file.getStreamAt(revision).length();
                    getProgress().addProgress(fileLength);
                    exportedCount++;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ItemException e) {
                if (!e.isRecoverable()) {
                    exportedCount++;
                }
            }
        }
        return VisitResult.CONTINUE;
    }

    public long getExportedCount() {
        return exportedCount;
    }

    public long getSkippedCount() {
        return skippedCount;
    }

    public void setAllowedIds(Set allowedIds) {
        this.allowedIds = allowedIds;
    }
}
