/*
 * Dialog that lists sync targets in a tree next to a summary toolbar and shows a status text for
 * the selected target in an info-coloured link panel. OverviewSelectionListener keeps
 * selectedTarget and selectedDetails current and subscribes this pane to them. Their change events
 * arrive in onResult, which uses refreshPending so that only one RefreshOverviewTask is scheduled
 * at a time; that task calls refreshStatus to rebuild the text. onChanged adds or refreshes tree
 * entries from the facade's item list and updates the header subtitle.
 */
package app.ui;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class SyncOverviewPane extends AbstractDialog implements ResultCallback3 {

  ToolbarPane summaryView;
  SyncTree syncList;

  private Link moreDetailsLink;
  private Composite detailsPanel;

  /**
   * Written by the selection listener and read by onResult to drop events from models that are no
   * longer selected; it is volatile so writes are visible to whichever thread delivers those
   * events.
   */
  volatile SyncElement selectedTarget;
  /**
   * Remote folder of a selected SyncFolder. It is null when the selection is not a SyncFolder or
   * when its remote folder could not be read.
   */
  volatile RemoteFolder selectedDetails;

  /**
   * True from the moment a refresh is scheduled until RefreshOverviewTask starts running.
   */
  final AtomicBoolean refreshPending = new AtomicBoolean();

  public SyncOverviewPane(final Shell parent, final SyncOverviewFacade context) {
    super(parent, context);
  }

  protected Shell createShell(final Shell context, final SyncOverviewFacade model, final int styles) {
    final Shell shell = super.createShell(context, model, styles);
    shell.setMinimumSize(640, 384);
    return shell;
  }

  @Override
  public ButtonPanel createButtonPanel(final Shell shell, final FooterPane buttonListener) {
    final OptionalCheckPanel result = new OverviewPauseButtonPane(this, shell, buttonListener);
    result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    return result;
  }

  protected void createContent(final Composite context, final SyncOverviewFacade model) {
    final GridLayout gridLayout = new GridLayout();
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    gridLayout.marginRight = 1;
    context.setLayout(gridLayout);

    final Composite listPanel = new Composite(context, SWT.NONE);
    final GridLayout paneLayout = new GridLayout(2, false);
    paneLayout.marginWidth = 2;
    paneLayout.marginHeight = 0;
    listPanel.setLayout(paneLayout);
    listPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    // The tree and the summary view share a two-column grid: the tree grows in both directions,
    // and the summary keeps its preferred size at the top.
    syncList = new SyncTree(listPanel, model.getItems(), model.getModel(), model.getBrowserFacade(), false);
    final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    syncList.setLayoutData(gridData);

    summaryView = new ToolbarPane(listPanel, model.getBrowserFacade(), true);
    final GridData summaryData = new GridData(SWT.FILL, SWT.TOP, false, false);
    summaryView.setLayoutData(summaryData);
    syncList.addSelectionListener(new OverviewSelectionListener(this));

    // The status panel takes the first column of the next row; INHERIT_FORCE makes its children,
    // including the link, draw on the info background colour.
    detailsPanel = new Composite(listPanel, SWT.BORDER);
    detailsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    detailsPanel.setBackground(detailsPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    detailsPanel.setForeground(detailsPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    detailsPanel.setBackgroundMode(SWT.INHERIT_FORCE);

    detailsPanel.setLayout(new GridLayout());
    moreDetailsLink = WidgetFactory.createLink(detailsPanel, SWT.WRAP);
    moreDetailsLink.setForeground(detailsPanel.getForeground());
    moreDetailsLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    /* this string is replaced later by refreshStatus() */
    moreDetailsLink.setText(Messages2.getString("SyncOverviewPane.moreDetails"));
    moreDetailsLink.addSelectionListener(new MoreDetailsListener(this));
  }

  /**
   * Reads the volatile field once, so the type check and the cast apply to the same object.
   */
  private SyncFolder getSyncedItem() {
    final SyncElement item = selectedTarget;
    if (item instanceof SyncFolder) {
      return (SyncFolder) item;
    }
    return null;
  }

  /**
   * Resolves the selection to a remote folder: directly for a RemoteFolder, through
   * getRemoteFolder for a SyncFolder, and null on ItemException or for any other type.
   */
  private RemoteFolder getSyncTarget() {
    final SyncElement item = selectedTarget;
    if (item instanceof RemoteFolder) {
      return (RemoteFolder) item;
    }
    if (item instanceof SyncFolder) {
      try {
        return ((SyncFolder) item).getRemoteFolder();
      } catch (final ItemException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Rebuilds the status text for the current selection. With no node and no remote folder it shows
   * the generic details text, and with a remote folder but no local node it shows the not-synced
   * text. Otherwise the node's state picks the text, checked in this order: not ready, scheduled,
   * problem, in progress, never synchronized, success.
   */
  final void refreshStatus() {
    SyncFolder node = getSyncedItem();
    RemoteFolder remote = null;
    // A RemoteFolder selection is mapped back to its local node through findMatchingNode; if the
    // lookup fails, node stays null and the not-synced text is used.
    if (node == null) {
      remote = getSyncTarget();
      if (remote != null) {
        try {
          node = remote.findMatchingNode();
        } catch (final ItemException e) {
          // ignore it here
        }
      }
    }
    if (node == null) {
      if (remote == null) {
        moreDetailsLink.setText(Messages2.getString("SyncOverviewPane.moreDetails"));
      } else {
        moreDetailsLink.setText(Messages2.getString("SyncOverviewPane.notSyncedOnThisComputer"));
      }
    } else {
      try {
        String displayText;
        if (node.isReady()) {
          if (node.isScheduled()) {
            displayText = Messages2.getString("SyncOverviewPane.paused");
          } else if (node.getProblem() != null) {
            final Throwable problem = node.getProblem();
            // Falls back to toString when the problem has no localized message; the anchor makes
            // the More text clickable, and a click reaches MoreDetailsListener.
            displayText = Messages2.getString("SyncOverviewPane.status.error") + ": " + (problem.getLocalizedMessage() == null ? problem.toString() : problem.getLocalizedMessage())
                    + " " + "<a>" + Messages2.getString("OverviewWindow.more") + "</a>";
          } else {
            final ChangeSet progress = node.getProgress();
            final int synchronizing = progress == null ? 0 : progress.getPendingCount();
            final boolean uploading = node.isLocked();
            // Counts as in progress when entries are pending, the node is locked for upload, or
            // the node is running; the pending count and the upload percentage are appended only
            // when they are positive.
            if (synchronizing > 0 || uploading || node.isRunning()) {
              displayText = Messages2.getString("SyncOverviewPane.inProgress");
              if (synchronizing > 0) {
                displayText += " " + Messages2.getString("SyncOverviewPane.partialSuccess", synchronizing);
              }
              if (uploading) {
                final int percentComplete = computeUploadPercent(node);
                if (percentComplete > 0) {
                  final int speed = App.getInstance().getUploadSpeed();
                  final long remainingBytes = computeRemainingBytes(node);

                  displayText += "\n" + Messages2.getString("SyncOverviewPane.uploaded", percentComplete);
                  // only show remaining time if speed was already determined
                  if (speed > 10) {
                    // Division happens before scaling: 2500 remaining bytes at speed 1000 gives 2
                    // * 1000 = 2000 for formatDuration, and the fraction is dropped.
                    displayText += " " + Messages2.getString("SyncOverviewPane.remaining", Formatter.formatDuration(remainingBytes / speed * 1000));
                  }
                }
              }
            } else if (node.getLastBackupTime() == null) {
              displayText = Messages2.getString("SyncOverviewPane.neverSynchronized");
            } else {
              final long numFiles = progress == null ? 0 : progress.getFileCount();
              if (numFiles == 1) {
                displayText = Messages2.getString("SyncOverviewPane.successSingular");
              } else {
                displayText = Messages2.getString("SyncOverviewPane.successPlural", numFiles);
              }
            }
          }
        } else {
          displayText = Messages2.getString("SyncOverviewPane.differentComputer");
        }
        moreDetailsLink.setText(displayText);
      } catch (final ItemException e) {
        // Access denied is reported as a different user; any other ItemException falls back to the
        // generic details text.
        if (e.isAccessDenied()) {
          moreDetailsLink.setText(Messages2.getString("SyncOverview.differentUser"));
        } else {
          moreDetailsLink.setText(Messages2.getString("SyncOverviewPane.moreDetails"));
        }
      }
    }
    // Packing the panel, then laying out its parent and the shell, lets the wrapped text grow or
    // shrink the dialog.
    detailsPanel.pack(true);
    detailsPanel.getParent().layout(new Control[] { detailsPanel });
    // refresh layout
    WidgetFactory.layoutShell(getShell());
  }

  /**
   * Returns upload completion from 0 to 100. It returns 100 when there is no status or no files,
   * and -1 when there is no change set; refreshStatus shows the figure only when it is above zero.
   * Transferred bytes per file are capped at the file size.
   */
  private int computeUploadPercent(final SyncFolder node) throws ItemException {
    long totalBytes = 0;
    long responseTime = 0;

    final EntryCollection progress = node.getRemoteFolder().getStatus();
    if (progress == null) return 100;
    if (progress.getFiles().length == 0) return 100;
    final ChangeSet changeSet = node.getProgress();
    if (changeSet == null) return -1;
    final long total = changeSet.getTotalBytes();
    for (final FragmentTask reader : progress.getFiles()) {
      final long fileSize = reader.getInfo().getSize();
      long bytesTransferred = reader.getProgressBytes();
      if (bytesTransferred > fileSize) bytesTransferred = fileSize;
      totalBytes = totalBytes + fileSize;
      responseTime += bytesTransferred;
    }
    if (totalBytes == 0) return 100;
    // Without a change-set total, the percentage covers only the listed files; for example, 100 of
    // 400 bytes gives 25.
    if (total == 0) {
      final int percentComplete = (int) (responseTime * 100 / totalBytes);
      return percentComplete > 0 ? percentComplete : 0;
    }
    // Bytes in the change set that are not among the status files count as done. Example: a total
    // of 1000 and files of 400 with 100 transferred gives ((1000 - 400) + 100) * 100 / 1000 = 70.
    final int percentComplete = (int) (((total - totalBytes) + responseTime) * 100 / total);
    return percentComplete > 0 ? percentComplete : 0;
  }

  /**
   * Sums the untransferred bytes of the listed status files, capping each file's transferred count
   * at its size. A failed lookup, a missing status or an empty file list yields 0.
   */
  private long computeRemainingBytes(final SyncFolder node) {
    long totalBytes = 0;
    long responseTime = 0;
    final long remainingBytes = 0;
    listener: try {
      final EntryCollection progress = node.getRemoteFolder().getStatus();
      if (progress == null) break listener;
      if (progress.getFiles().length <= 0) break listener;
      for (final FragmentTask reader : progress.getFiles()) {
        final long fileSize = reader.getInfo().getSize();
        long bytesTransferred = reader.getProgressBytes();
        if (bytesTransferred > fileSize) bytesTransferred = fileSize;
        totalBytes = totalBytes + fileSize;
        responseTime += bytesTransferred;
      }
      final long delta = totalBytes - responseTime;
      return delta > 0 ? delta : 0;
    } catch (final ItemException e) {
      // ignore it
    }
    return remainingBytes;
  }

  /**
   * Adds tree entries for items not yet shown and refreshes the rest; no entries are removed here.
   * The summary view is then rebound to the current selection, and the subtitle shows the item
   * count.
   */
  @Override
  public void onChanged() {
    final List<RemoteFolder> node = ((SyncOverviewFacade) getContext()).getItems();
    for (final RemoteFolder cell : node) {
      if (syncList.contains(cell)) {
        syncList.refreshAccount(cell);
      } else {
        syncList.addAccount(cell);
      }
    }
    summaryView.onModelChanged(syncList.getSelectedElement());
    summaryView.forwardEvent(null);
    ((SyncOverviewFacade) getContext()).createHeader().setSubtitle(Messages2.getString("SyncOverviewPane.intro", node.size()));
  }

  @Override
  public Control getControl() {
    return getShell();
  }

  /**
   * callback when the selected model changed state
   */
  @Override
  public void onResult(final SyncElement model, final EventType event, final Object result) {
    /* stop listening to models that are no longer selected */
    if (model != selectedTarget && model != selectedDetails) {
      // Models no longer selected are dropped here, on their next event (the selection listener
      // also unsubscribes the previous ones).
      model.getListeners().removeListener(this);
      return;
    }
    // Only these event types trigger a refresh. getAndSet lets the first event schedule one with a
    // delay of 500, and further events are ignored until RefreshOverviewTask clears the flag, so a
    // burst of events causes a single refresh.
    if ((event == EventType.GENERAL || event == EventType.BACKUP_PROGRESS_CHANGED || event == EventType.TRANSFER_PROGRESS || event == EventType.TRANSFER_STATE)
            && !refreshPending.getAndSet(true)) {
      ServiceLocator.runTimerIfAlive(getControl(), new RefreshOverviewTask(this), 500);
    }
  }

  /**
   * Requires a SyncOverviewFacade; any other DialogFacade fails the cast, and createBody has the
   * same requirement.
   */
  @Override
  protected Shell createShell(final Shell context, final DialogFacade model, final int styles) {
    return createShell(context, (SyncOverviewFacade) model, styles);
  }

  @Override
  protected void createBody(final Composite context, final DialogFacade model) {
    createContent(context, (SyncOverviewFacade) model);
  }

}
