/*
 * Checks the user's box for cleanup work on a background thread and then tells registered
 * listeners it is done. run lists the box's children under two byte keys. If the second list is
 * empty, or the first is empty, it records success. If the first holds exactly one child, it
 * builds a CloudCleanup plan and computes keep and remove id sets. With more than one child it
 * records a failure. After a listener fires, callers read isFinished, hasFailure and the getters,
 * and applyCleanup acts only once a plan exists.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CleanupChecker extends Thread {
  private List listeners = new ArrayList();

  private volatile Exception failure = null;
  private volatile boolean success = false;

  private RecycleBin2 staleFolder;
  private volatile CloudCleanup cleanupPlan;
  private volatile boolean stopRequested;
  private volatile Set keepSet;
  private Set removeSet;

  @Override
  public void run() {
    final CloudBox myBox = (CloudBox) ItemManager.getInstance().getFolderRef(Services2.getConfig().getUserId());
    try {
      final List rootChildren = myBox.listChildrenById(false, new byte[]{26});
      final List syncDelChildren = myBox.listChildrenById(false, new byte[]{27});

      // The second listing is tested first, so an empty one means success even when the first
      // holds several children.
      if (syncDelChildren.isEmpty()) {
        success = true; //empty, nothing to clean
      } else if (rootChildren.size() == 1) {
        final RemovableSyncFolder syncFolder = (RemovableSyncFolder) ((Item) rootChildren.get(0)).resolveNode();
        staleFolder = (RecycleBin2) ((Item) syncDelChildren.get(0)).resolveNode();
        cleanupPlan = new CloudCleanup(syncFolder, staleFolder);
        keepSet = cleanupPlan.findDeletableIds(false);
        removeSet = syncFolder.getLocalIds();
        // This removes the kept ids in place from the set getLocalIds returned (the folder's own kept ids).
        removeSet.removeAll(keepSet);
      } else if (rootChildren.size() == 0) {
        success = true; //empty, nothing to clean
      } else {
        // This branch leaves cleanupPlan null, so applyCleanup does nothing and canCleanup returns
        // false.
        failure = new ErrorEvent(Messages2.getString("CloudBox.CleanupChecker.Invalid"
          , Integer.valueOf(rootChildren.size())));
      }
    } catch (ItemException e) {
      failure = e;
    } catch (InterruptedException e) {
      failure = e;
    }

    final List cloned;
    // The listener list is copied under its lock, so a listener added during notification cannot
    // disturb the loop below.
    synchronized (listeners) {
      cloned = new ArrayList(listeners);
    }
    for (Iterator iter = cloned.iterator(); iter.hasNext();) {
      final CleanupListener element = (CleanupListener) iter.next();
      // Listeners run on this checker thread after every outcome, including failures.
      element.onCleanupCheckFinished();
    }

  }

  public void applyCleanup(final TaskMonitor monitor) throws ItemException, InterruptedException, TaskAbortException {
    // With no plan (empty box, failure, or several children) this call returns without doing
    // anything.
    if (cleanupPlan != null) {
      cleanupPlan.runCleanup(monitor, keepSet);
    }
  }

  public boolean isFinished() {
    // Finished means success, a recorded failure, or both the plan and the keep set assigned.
    return success || (cleanupPlan != null && keepSet != null) || failure != null;
  }

  public boolean hasFailure() {
    return failure != null;
  }

  public boolean canCleanup() {
    if (cleanupPlan != null) {
      return cleanupPlan.hasLargeNodes();
    }
    return false;
  }

  public Set getKeepSet() {
    return keepSet;
  }
  public Set getRemoveSet() {
    return removeSet;
  }

  public Exception getFailure() {
    return failure;
  }

  public void addListener(final CleanupListener cleanupListener) {
    synchronized (listeners) {
      listeners.add(cleanupListener);
    }
  }

  public void requestStop() {
    stopRequested = true;
  }

  public boolean isStopped() {
    return stopRequested;
  }

}
