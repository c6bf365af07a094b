/*
 * Visitor over the stored entries that adds each accepted path whose local file is not pinned to
 * the caller's list as a path and entry pair, reporting its status and adding one to the totals.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;

class ListCollector implements EntryVisitor {

    final SyncTask syncTask;
    private final ArrayList results;

    ListCollector(SyncTask task,ArrayList map) {
        this.syncTask = task;
        this.results = map;
    }

    public void collectEntry(String currentPath, DatabaseEntry value) throws VisitException{
        try {
            syncTask.renewPermit();
            File file = syncTask.resolveFile(currentPath);
            if (syncTask.accepts(file)) {
                if (!this.syncTask.fileFilter.isPinned(file))
                {
                    syncTask.checkBaseFolder();
                    this.results.add(new ObjectPair(currentPath,value));
                    syncTask.reportStatus(currentPath);
                    syncTask.updateTotals(1,0);
                }
            }
        } catch (InvalidFileNameException e) {
            this.syncTask.rethrowError(currentPath,e);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller detect the interrupt after the visit
            // stops, since only VisitException can leave this method.
            Thread.currentThread().interrupt();
            throw new VisitException();
        } catch (TaskAbortException e) {
            throw new VisitException();
        }
    }

    public void accept(Object key,Object value) throws VisitException {
        collectEntry((String) key,(DatabaseEntry)value);
    }
}
