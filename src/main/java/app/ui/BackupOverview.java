package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @description: Main view for backup-related operations, showing all backup roots
 */
public class BackupOverview extends DialogFacade implements ResultCallback3, ItemListener, EntryProvider {

  /**
   * Maps each BackupConfig to its BackupListItem; it is kept in step with the sidebar by
   * syncBackupItems.
   */
  private final HashMap backupItems;

  private final MainFacade browserFacade;

  private BackupConfig selectedRoot;

  /**
   * Tracks the listener on the target folder's history, which may be unreachable at first; GENERAL
   * events from the root retry the subscription.
   */
  private boolean subscribed = false;

  private final ColorPalette overviewFacade;

  public BackupOverview(MainFacade browserFacade, ColorPalette overviewFacade) {
    this.backupItems = new HashMap();
    this.browserFacade = browserFacade;
    this.overviewFacade = overviewFacade;

    // Registers for sidebar changes, so onItemsAdded resyncs the items.
    App.getInstance().getMonitor().getNotifier().addListener(this);
    syncBackupItems();
  }

  public MainFacade getBrowserFacade() {
    return browserFacade;
  }

  /**
   * @return the number of backup roots
   */
  public int getBackupCount() {
    return backupItems.size();
  }

  /**
   * Sets the specified backup as current root.
   *
   * @param backupRoot the node designated as current root
   */
  public void setRoot(BackupConfig backupRoot) {
    // Listeners of the previous root are removed before switching; an unreachable target folder is
    // ignored.
    if (selectedRoot != null) {
      selectedRoot.getHistory().removeListener(this);
      try {
        selectedRoot.getRemoteFolder().getHistory().removeListener(this);
      } catch (ItemException ignored) {
        // this state can be ignored
      }

      subscribed = false;
    }

    this.selectedRoot = backupRoot;
    if (selectedRoot != null) {
      selectedRoot.getHistory().addListener(this);
      subscribeRoot();
    }
  }

  /**
   * Registers to receive notification of progress changes in the backup root.
   */
  private void subscribeRoot() {
    try {
      selectedRoot.getRemoteFolder().getHistory().addListener(this);
      subscribed = true;
    } catch (ItemException ignored) {
      // this state can be ignored
    }
  }

  public void onResult(SyncElement er, EventType event, Object message) {
    switch (event) {
      case GENERAL:
        // After the retry, control falls through so GENERAL also schedules a refresh.
        if (!subscribed) {
          if (er == selectedRoot) {
            subscribeRoot();
          }
        }
        // fall through
      case TRANSFER_PROGRESS:
      case TRANSFER_STATE:
      case BACKUP_PROGRESS_CHANGED:
        scheduleDelayedRefresh();
        break;
    }
  }

  /**
   * Keeps existing items, adds new roots and drops roots no longer listed. It is synchronized with
   * getEntries.
   */
  private synchronized void syncBackupItems() {
    boolean updateNeeded = false;

    Set removal = new HashSet(backupItems.keySet());
    for (Iterator it = App.getInstance().getMonitor().getBackups().iterator(); it.hasNext();) {
      BackupConfig br = (BackupConfig) it.next();
      if (removal.contains(br)) {
        removal.remove(br);
      } else {
        addBackupItem(br);
        updateNeeded = true;
      }
    }
    for (Iterator it = removal.iterator(); it.hasNext();) {
      BackupConfig br = (BackupConfig) it.next();
      backupItems.remove(br);
      updateNeeded = true;
    }

    if (updateNeeded) {
      if (updateNeeded) {
        ControlListener2 refreshable = getListener();
        if (refreshable instanceof ProgressListener5) {
          // The refresh runs on the control's UI thread, and only for a ProgressListener5 view.
          ServiceLocator.runAsyncIfAlive(refreshable.getControl(), new OverviewRefresher(this, refreshable));
        }
      }
    }
  }

  /**
   * Adds an item describing the specified backup root.
   *
   * @param backupRoot the backup root represented by this item
   */
  private void addBackupItem(BackupConfig backupRoot) {
    BackupListItem item = new BackupListItem(backupRoot);
    backupItems.put(backupRoot, item);
  }

  /**
   * @return the backup items
   */
  public synchronized Collection getEntries() {
    // The collection is a snapshot taken under the lock, so later syncs do not change what callers see.
    return new ArrayList(backupItems.values());
  }

  public void onItemsAdded(List list) {
    syncBackupItems();
  }

  public void onItemsRemoved(List list) {
    // wird hier nicht behandelt
  }

  @Override
  public FacadeHeader createHeader() {
    return new FacadeHeader(Messages2.getString("SyncOverviewWindow.title"), Messages2.getString("SyncOverviewWindow.0", Integer.valueOf(getBackupCount())), new ImageLoader("perspective/backup_big.png"));
  }

  @Override
  public FooterPane createFooter() {
    return new FooterPane(DialogMessages.getCloseLabel(), null);
  }

  @Override
  public String getTitle() {
    return Messages2.getString("BackupOverview.Title");
  }

  public ColorPalette getOverviewFacade() {
    return overviewFacade;
  }

}
