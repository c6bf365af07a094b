package app.ui;

import java.util.List;

/**
 * Counts the visited items by adding one unit of progress for every folder and file.
 *
 */
public class ItemCountWorker extends ExportWorker {

    /**
     * Create a new ItemCountWorker
     *
     * @param objects a List of the root items where the walk begins
     * @param listener a ProgressTask that receives the count; the walk stops once it is finished
     */
    public ItemCountWorker(List objects, ProgressTask listener) throws CacheException {
        super(objects, listener);
    }

    /**
     * One unit per folder and one per file, regardless of size; a folder with three files adds 4.
     */
    protected VisitResult visitDirectory(Folder2 folder) {
        getProgress().addProgress(1);
        return VisitResult.CONTINUE;
    }

    protected VisitResult visitFile(ManagedFile file) {
        getProgress().addProgress(1);
        return VisitResult.CONTINUE;
    }

}
