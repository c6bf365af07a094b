/*
 * Lets the user pick a target folder and, where it applies, a backup point, then runs an export
 * and reports its progress. reset() fills the backup-point controls through updateBackupPoints;
 * start() locks the inputs and calls startExport, which clears per-run failure state and hands an
 * ExportStarter to OverdueWatcher to create the exporter. The panel registers itself as the
 * progress task's callback: onChanged redraws labels and bar, showError counts failures, and
 * onTaskFinished reports results and offers a retry of failed files. finish() stops the exporter
 * and detaches the callback; revision is shared with the combo listeners.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportPanel extends Composite implements ProgressView {

  static Logger log = LoggerFactory.getLogger(ExportPanel.class);

  /**
   * Last folder picked through ChooseFolderListener, shared by every panel in the process;
   * proposedFolder prefers it over the home-directory proposal.
   */
  static String defaultFolder = null;

  final Text pathText;

  /**
   * Current export run; null before the first start and after finish(), and showError,
   * progressText and onTaskFinished switch behaviour on that.
   */
  FriendExporter exporter;

  /**
   * Traffic statistics whose current incoming rate drives the time estimate and the rate label.
   */
  final Statistics stats;

  /**
   * Subtracted from the exporter's exported count in progressText; startExport sets it to 0 for
   * each run.
   */
  long exportedBase = 0;

  /**
   * Created per run in startExport; null before the first start and after reset().
   */
  ProgressTask progressTask;

  final Combo backupPointCombo;

  private final Label pathLabel;

  private final Label backupPointLabel;

  private final Composite backupPointGroup;

  private final Composite incompleteGroup;

  private final Label incompleteLabel;

  private final Button chooseButton;

  private final Label statusLabel;

  private final ProgressBar progressBar;

  final Label rateLabel;

  private final Label taskLabel;

  private final Label failureLabel;

  /**
   * Revision to export; Long.MAX_VALUE is treated as the current version by describeVersion and
   * updateIncompleteVisibility, and the combo listeners overwrite it on selection.
   */
  long revision;

  Item[] items;

  /**
   * Revisions as Long values in the order the combo shows them, so BackupPointSelectionListener
   * can index it by combo position.
   */
  List backupPoints;

  /**
   * Passed on to every ExportRetryTask that ExportStarter creates.
   */
  final boolean includeUnavailable;

  public ExportPanel(Composite parent, int style, Item[] initItems,
    MainFacade facade, List initBackupPoints, long initRevision,
    boolean includeUnavailableFiles)
  {
    super(parent, style);
    stats = DataApplication.currentNetwork().getConnection().getStats()
      .getTraffic();
    this.backupPoints = initBackupPoints;
    this.includeUnavailable = includeUnavailableFiles;

    items = initItems;
    // -1 means no revision was supplied, so the facade's getTimeout() value is used instead.
    if (initRevision != -1) {
      revision = initRevision;
    } else {
      revision = facade.getContentFacade().getTimeout();
    }
    setLayout(new GridLayout(3, false));

    pathLabel = WidgetFactory.createLabel(this, SWT.NONE);
    pathLabel.setText(Messages2.getString("CloudBox.Export.Path"));
    pathLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    pathText = WidgetFactory.createText(this, SWT.BORDER | SWT.READ_ONLY);
    String proposedPath = proposedFolder();
    pathText.setText(proposedPath);
    GridData pathTextGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    pathTextGridData.widthHint = 400;
    pathText.setLayoutData(pathTextGridData);

    chooseButton = WidgetFactory.createButton(this, SWT.PUSH);
    chooseButton.setText(Messages2
      .getString("DownloadFolderDialog.ChooseButton"));
    GridData chooseGridData = new GridData(SWT.END, SWT.FILL, false, false);
    chooseGridData.widthHint = WidgetFactory.getButtonWidth(chooseButton);
    chooseButton.setLayoutData(chooseGridData);
    chooseButton.addSelectionListener(new ChooseFolderListener(this));

    backupPointGroup = new Composite(this, SWT.NONE);
    backupPointGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
      false, 3, 1));
    GridLayout backupPointGroupLayout = new GridLayout(2, false);
    backupPointGroupLayout.marginWidth = 0;
    backupPointGroupLayout.marginHeight = 0;
    backupPointGroup.setLayout(backupPointGroupLayout);
    backupPointLabel = WidgetFactory.createLabel(backupPointGroup, SWT.NONE);
    backupPointLabel.setText(Messages2
      .getString("CloudBox.Export.BackupPoint"));
    backupPointLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
      false));
    backupPointCombo = WidgetFactory.createCombo(backupPointGroup,
      SWT.READ_ONLY);
    backupPointCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
      false));
    // Stays hidden until reset() runs updateBackupPoints, which decides whether a backup point can
    // be chosen.
    backupPointGroup.setVisible(false);

    // Info box for incomplete backup points, hidden by default.
    incompleteGroup = new Composite(backupPointGroup, SWT.BORDER);
    incompleteGroup.setBackground(getDisplay().getSystemColor(
      SWT.COLOR_INFO_BACKGROUND));
    incompleteGroup.setBackgroundMode(SWT.INHERIT_FORCE);
    GridData incompleteGridData = new GridData(SWT.FILL, SWT.CENTER, true,
      false, 2, 1);
    incompleteGridData.widthHint = 40;
    // exclude keeps the hidden notice from taking grid space; updateIncompleteVisibility flips it
    // together with visibility.
    incompleteGridData.exclude = true;
    incompleteGroup.setVisible(false);
    incompleteGroup.setLayoutData(incompleteGridData);
    GridLayout incompleteLayout = new GridLayout();
    incompleteGroup.setLayout(incompleteLayout);
    incompleteLabel = WidgetFactory.createLabel(incompleteGroup, SWT.WRAP);
    incompleteLabel.setForeground(getDisplay()
      .getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    incompleteLabel.setText(Messages2
      .getString("CloudBox.BackupPoints.Incomplete"));
    incompleteLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
      false));

    // Progress group
    Composite progressGroup = new Composite(this, SWT.NONE);
    progressGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
      3, 1));
    GridLayout progressGroupLayout = new GridLayout(2, false);
    progressGroupLayout.marginHeight = 0;
    progressGroupLayout.marginWidth = 0;
    progressGroup.setLayout(progressGroupLayout);
    statusLabel = WidgetFactory.createLabel(progressGroup, SWT.WRAP);
    GridData statusGridData = new GridData(SWT.FILL, SWT.CENTER, true, false,
      2, 1);
    statusGridData.verticalIndent = 10;
    // The GC only reads the font's line height and is disposed right after, as GCs hold native
    // resources.
    GC gc = new GC(statusLabel);
    int lineHeight = gc.getFontMetrics().getHeight();

    // Reserve two text lines so changing status messages do not resize the layout; a 15-pixel line
    // with a 1-pixel border gives 32.
    statusGridData.heightHint = (lineHeight * 2)
      + statusLabel.getBorderWidth() * 2;
    gc.dispose();
    statusLabel.setLayoutData(statusGridData);

    progressBar = new ProgressBar(progressGroup, SWT.HORIZONTAL);
    progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
      2, 1));
    progressBar.setVisible(false);

    taskLabel = WidgetFactory.createLabel(progressGroup, SWT.WRAP);
    // Height in lines is Flags.retryLimit plus 2 when the PlatformInfo service is enabled, else
    // plus 1; a retryLimit of 3 with it enabled gives 5 lines.
    int lineCount = Flags.retryLimit
      + (ServiceLocator.getService(PlatformInfo.class)
        .isEnabled() ? 2 : 1);
    GridData detailGridData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
    detailGridData.heightHint = (lineHeight * lineCount)
      + taskLabel.getBorderWidth() * 2;
    taskLabel.setLayoutData(detailGridData);
    rateLabel = WidgetFactory.createLabel(progressGroup, SWT.NONE);
    Runnable rateRefresher = new RateRefresher(this);
    rateLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    // Starts the RateRefresher loop, which re-arms itself every second until the rate label is
    // disposed.
    rateLabel.getDisplay().timerExec(1000, rateRefresher);
    failureLabel = WidgetFactory.createLabel(progressGroup, SWT.NONE);
    failureLabel.setVisible(false);
    failureLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2,
      1));
  }

  /**
   * Default target: the last chosen folder if any, else a proposed folder name under the user's
   * home directory, else an empty path.
   */
  private String proposedFolder() {
    String proposedPath = defaultFolder;
    if (proposedPath != null) {
      return proposedPath;
    }
    String currentDir = System.getProperty("user.home");
    if (currentDir != null) {
      proposedPath = currentDir + File.separator
        + Messages2.getString("CloudBox.Export.FolderProposal");
    } else {
      proposedPath = "";
    }
    return proposedPath;
  }

  /**
   * Combo text for one version: the current-version text for Long.MAX_VALUE or the formatted date,
   * followed by " - " and the stream size at that revision; the size part is left out when the
   * stream cannot be read.
   */
  private String describeVersion(ManagedFile node, long revision) throws InterruptedException {
    String dateText;
    if (revision == Long.MAX_VALUE) {
      dateText = Messages2.getString("CloudBox.Export.CurrentVersion");
    } else {
      dateText = Formatter.formatDateTime(revision);
    }
    String sizeText = "";
    try {
      sizeText = " - "
        + Formatter.formatSize(node.getStreamAt(revision).length());
    } catch (ItemException ex) {
    }
    return dateText + sizeText;
  }

  /**
   * Picks one of five layouts: no items (notice only, export blocked), a single compressed file
   * (its own revisions), a supplied backup-point list, a multi-item or folder export at a past
   * revision not known to be up to date (a bold export-time notice), or no backup-point controls.
   * Branches that fill the combo also add a selection listener, which is why reset() removes the
   * old ones first.
   */
  private void updateBackupPoints() {
    if (items.length == 0) {
      // Special treatment: No items to choose a backup point from. Show
      // info label.
      incompleteLabel.setText(Messages2
        .getString("CloudBox.BackupPoints.None"));
      ((GridData) incompleteGroup.getLayoutData()).exclude = false;
      incompleteGroup.setVisible(true);
      backupPointGroup.setVisible(true);
      backupPointLabel.setVisible(false);
      backupPointCombo.setVisible(false);
      chooseButton.setEnabled(false);
      pathText.setEnabled(false);
      setOkEnabled(false);
      // Lay out two levels up so the newly shown notice resizes the enclosing container.
      getParent().getParent().layout();
    } else if (isSingleCompressedFile(items)) {
      try {
        backupPointCombo.removeAll();
        backupPointGroup.setVisible(true);
        ManagedFile node = (ManagedFile) items[0].resolveNode();
        node.awaitLoaded(300);
        // The file's revision times are reversed for display, and a leading Long.MAX_VALUE is
        // dropped when other revisions remain.
        long[] revs = node.getTimes();
        List<Long> times = new ArrayList<Long>(revs.length);
        for (long rev : revs) {
          times.add(rev);
        }
        Collections.reverse(times);
        if (times.size() > 1 && times.get(0) == Long.MAX_VALUE) {
          times.remove(0);
        }
        // availableRevs mirrors the combo entries index by index for RevisionSelectionListener.
        // The panel's revision is slotted in before the first time not above it: times 300, 200,
        // 100 with revision 250 give 300, 250, 200, 100 and select index 1; revision 200 adds
        // nothing and selects index 1; a revision below every time inserts nothing and keeps index
        // 0.
        List availableRevs = new ArrayList();
        int comboIndex = 0;
        boolean addCurrent = true;
        for (long rev : times) {
          if (addCurrent && rev <= revision) {
            addCurrent = false;
            if (rev != revision) {
              availableRevs.add(revision);
              backupPointCombo.add(describeVersion(node, revision));
              comboIndex = availableRevs.size() - 1;
            } else {
              comboIndex = availableRevs.size();
            }
          }
          availableRevs.add(rev);
          backupPointCombo.add(describeVersion(node, rev));
        }
        backupPointCombo.select(comboIndex);
        backupPointCombo.addSelectionListener(new RevisionSelectionListener(
          this, availableRevs));
      } catch (ItemException ex) {
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    } else if (backupPoints != null) {

      backupPointCombo.removeAll();
      backupPointGroup.setVisible(true);

      for (int i = 0; i < backupPoints.size(); i++) {
        long rev = (Long) backupPoints.get(i);
        if (rev == Long.MAX_VALUE) {
          backupPointCombo.add(currentVersionLabel());
        } else {
          backupPointCombo.add(DateFormats.formatDateTime(rev));
        }
      }
      // Skip a leading current-version entry when there are alternatives: [MAX_VALUE, t1, t2]
      // selects t1 at index 1, while a single entry or a list not starting with MAX_VALUE selects
      // index 0.
      int selectedIndex = backupPoints.size() != 1
        && ((Long) backupPoints.get(0)) == Long.MAX_VALUE ? 1 : 0;
      backupPointCombo.select(selectedIndex);
      // select() fires no selection event in SWT, so revision and the notice are set here
      // directly.
      revision = (Long) backupPoints.get(selectedIndex);
      updateIncompleteVisibility((Long) backupPoints.get(selectedIndex));
      backupPointCombo.addSelectionListener(new BackupPointSelectionListener(
        this));

    } else if ((items.length > 1
      || items[0].resolveNode() instanceof Folder2) && revision < Long.MAX_VALUE
      && !isUpToDate(items))
    {
      // A bold info line placed below the choose button states the export time in place of a
      // combo.
      Label explain = WidgetFactory.createLabel(this, SWT.NONE);
      explain.setText(Messages2.getString("Cloudbox.Export.Time", Formatter
        .formatDateTime(revision)));
      explain.setFont(FontCache.getInstance().getBoldFont());
      explain.setBackground(getDisplay().getSystemColor(
        SWT.COLOR_INFO_BACKGROUND));
      explain.setForeground(getDisplay().getSystemColor(
        SWT.COLOR_INFO_FOREGROUND));
      GridData labelGridData = new GridData(SWT.FILL, SWT.FILL, true, false,
        3, 1);
      labelGridData.verticalIndent = 5;
      explain.setLayoutData(labelGridData);
      explain.moveBelow(chooseButton);

      backupPointGroup.setVisible(false);
    } else {
      backupPointGroup.setVisible(false);
    }
  }

  /**
   * Shows the incomplete-point notice only for the current version (Long.MAX_VALUE), then lays out
   * two levels up because including or excluding it changes the group's height.
   */
  void updateIncompleteVisibility(Long revision) {
    if (revision == Long.MAX_VALUE) {
      ((GridData) incompleteGroup.getLayoutData()).exclude = false;
      incompleteGroup.setVisible(true);
      getParent().getParent().layout();
    } else {
      ((GridData) incompleteGroup.getLayoutData()).exclude = true;
      incompleteGroup.setVisible(false);
      getParent().getParent().layout();
    }
  }

  /**
   * When the first item's parent is a RemovableSyncFolder, the entry names the timestamp of its
   * latest change set as an incomplete point; otherwise, or on failure, the generic most-recent
   * text is used.
   */
  private String currentVersionLabel() {
    try {
      items[0].resolveNode().awaitLoaded(50);
      Folder2 parent = items[0].resolveNode().getAccessInfo();
      if (parent instanceof RemovableSyncFolder) {
        RemovableSyncFolder removableSyncFolder = (RemovableSyncFolder) parent;
        removableSyncFolder.getChildAt(50);
        ChangeSet changeSet = removableSyncFolder.getLatestChangeSet();
        return Messages2.getString(
          "CloudBox.BackupPoints.IncompletePoint",
          Formatter.formatTimestamp(changeSet.getRevision()));
      }
    } catch (ItemException ex) {
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return Messages2.getString("CloudBox.Export.MostRecent");
  }

  /**
   * True when the first item's enclosing removable folder has no change sets or revision is at or
   * past the first listed one; false when the walk reaches UserRoot first or loading fails.
   */
  private boolean isUpToDate(final Item[] items2) {
    try {
      // Walk up to the enclosing removable folder or the user root.
      AbstractItemNode parent = items2[0].resolveNode();
      while (!(parent instanceof RemovableSyncFolder || parent instanceof UserRoot))
      {
        parent.awaitLoaded(500);
        parent = parent.getAccessInfo();
      }
      if (!(parent instanceof RemovableSyncFolder)) {
        return false;
      }
      parent.awaitLoaded(500);

      List changeSets = ((RemovableSyncFolder) parent).listChangeSets(0,
        Integer.MAX_VALUE, true);
      if (changeSets.isEmpty()) {
        return true;
      }
      ChangeSet topLevelChangeSet = (ChangeSet) changeSets.get(0);
      if (revision >= topLevelChangeSet.getRevision()) {
        return true;
      }
    } catch (ItemException ex) {
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return false;
  }

  /**
   * True only for exactly one item resolving to a compressed ManagedFile; load failures count as
   * false, and an interrupt also re-sets the thread's interrupt flag.
   */
  private boolean isSingleCompressedFile(Item[] items2) {
    try {
      if (items2.length != 1) {
        return false;
      }
      AbstractItemNode item0 = items2[0].resolveNode();
      item0.awaitLoaded(5000);
      if (item0 instanceof ManagedFile && ((ManagedFile) item0).isCompressed())
      {
        return true;
      }
    } catch (ItemException ex) {
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return false;
  }

  /**
   * During a run an error only refreshes the failed-files line from failedCount, which is not
   * changed here; outside a run a modal error dialog opens unless the panel is already disposed.
   */
  public void showError(ErrorEvent errorEvent) {
    if (exporter != null) {
      if (failedCount > 0) {
        failureLabel.setText(Messages2.getString(
          "CloudBox.Export.Status.FilesFailed", failedCount));
        if (!failureLabel.isVisible()) {
          failureLabel.setVisible(true);
        }
      }
    } else {
      if (isDisposed()) {
        return;
      }
      ErrorDialog errorDlg = new ErrorDialog(getShell(), errorEvent);
      errorDlg.open();
    }
  }

  /**
   * Shown in the completion message; zeroed by reset() but not by startExport.
   */
  long successCount = 0;

  /**
   * Zeroed by startExport for each run; onTaskFinished uses it for the count beyond the first ten
   * listed errors.
   */
  long failedCount;

  /**
   * Items the exporter finished with, exported or given up (ExportRetryTask counts them).
   */
  long processed;

  /**
   * Maps each failed ManagedFile to its Throwable. onTaskFinished reads it in that form.
   */
  final Map errors = new HashMap();

  /**
   * Files to retry; onTaskFinished copies it before startExport clears it.
   */
  final Set failedFiles = new HashSet();

  final Map pendingMap = new HashMap();

  /**
   * Order matters: the exporter stops accepting work first, the progress task is cancelled and
   * detached so no more callbacks reach the panel, then the exporter shuts down and transfers of
   * its active files are aborted. Nulling exporter makes repeat calls do nothing and puts
   * showError and onTaskFinished in their idle behaviour.
   */
  public void finish() {
    if (exporter != null) {
      exporter.stopAccepting();
    }
    if (progressTask != null) {
      progressTask.cancel();
      progressTask.clearCallback();
    }
    if (exporter != null) {
      exporter.shutDown();
      for (ManagedFile f : (List<ManagedFile>) exporter.getActiveItems()) {
        f.abortTransfers();
      }
      exporter = null;
    }
  }

  public void cancel() {
    finish();
    close();
  }

  /**
   * A null allowed set exports everything; a retry passes the failed files. Failure state is
   * cleared before the new ProgressTask is registered and onChanged draws the starting state at
   * once; the exporter itself is created later by ExportStarter.
   */
  private void startExport(Set allowed, long exportRevision) {
    File targetFile = new File(pathText.getText());

    failedCount = 0;
    exportedBase = 0;
    errors.clear();
    failedFiles.clear();
    failureLabel.setVisible(false);
    progressTask = new ProgressTask(Messages2.getString(
      "CloudBox.Export.Progress.Title"), Messages2.getString(
      "CloudBox.Export.Progress.Prepare"), Messages2.getString(
      "CloudBox.Export.Progress.Discovering"));
    progressTask.setCallback(this);
    rateLabel.setVisible(true);
    onChanged();
    OverdueWatcher.INSTANCE.schedule(0, 1000, new ExportStarter(this,
      targetFile, exportRevision, allowed));
  }

  protected void setOkEnabled(boolean b) {
    // hook for subclasses
  }

  protected void close() {
    // hook for subclasses
  }

  public Control getControl() {
    return this;
  }

  /**
   * Replaces items for the next reset(); every element must be an Item, or toArray throws
   * ArrayStoreException.
   */
  public void setItems(List list) {
    items = (Item[]) list.toArray(new Item[list.size()]);
  }

  public void setBackupPoints(List backupPoints) {
    this.backupPoints = backupPoints;
  }

  /**
   * finish() runs before the disposal check, so a running export stops even when the widgets are
   * gone. Old combo listeners are removed because updateBackupPoints adds a fresh one on each
   * call.
   */
  public void reset() {
    finish();
    if (isDisposed()) {
      return;
    }

    for (Listener l : backupPointCombo.getListeners(SWT.Selection)) {
      backupPointCombo.removeListener(SWT.Selection, l);
    }
    for (Listener l : backupPointCombo.getListeners(SWT.DefaultSelection)) {
      backupPointCombo.removeListener(SWT.DefaultSelection, l);
    }

    successCount = 0;
    progressTask = null;
    failureLabel.setVisible(false);
    statusLabel.setText("");
    taskLabel.setText("");
    progressBar.setVisible(false);
    rateLabel.setVisible(false);
    pathText.setEnabled(true);
    pathLabel.setEnabled(true);

    chooseButton.setEnabled(true);

    // Restore what the no-items branch of updateBackupPoints may have changed before it chooses
    // the layout again.
    backupPointGroup.setVisible(true);
    incompleteLabel.setText(Messages2
      .getString("CloudBox.BackupPoints.Incomplete"));
    backupPointLabel.setVisible(true);
    backupPointCombo.setVisible(true);
    updateBackupPoints();
    backupPointLabel.setEnabled(true);
    backupPointCombo.setEnabled(true);

  }

  public void onChanged() {
    if (isDisposed()) {
      return;
    }
    // Returns early once disposed, since the widgets can no longer be touched.
    statusLabel.setText(WidgetFactory.escapeMnemonics(progressText()));
    progressBar.setMinimum(0);
    if (progressTask != null) {

      long max = progressTask.getMax();
      long value = progressTask.getProgress();
      // Bar positions are compared in per-mille: percent(250, 1000) gives 250.
      long lastPercent = percent(progressBar.getSelection(),
        progressBar.getMaximum());

      // With active downloads the task label lists each file with the percent text of its first
      // active transfer; otherwise it shows the task's detail text.
      if (exporter != null) {
        List activeItems = exporter.getActiveItems();
        if (!activeItems.isEmpty()) {
          String tasks = Messages2
            .getString("CloudBox.Export.Progress.Downloading");
          for (Iterator it = activeItems.iterator(); it.hasNext();) {
            ManagedFile file = (ManagedFile) it.next();
            String percent = "";
            TransferList transferList = Services2.getHost()
              .lookupTask(file.getLocation());
            if (transferList != null) {
              ReadStream[] transfers = transferList.getTransfers();
              for (ReadStream t : transfers) {
                if (t.isActive()) {
                  percent = t.getPercentText();
                  break;
                }
              }
            }
            String name = file.getNameText();
            // Names over 60 characters become their first 50 characters, an ellipsis, then
            // characters 51 to 59.
            if (name.length() > 60) {
              name = name.substring(0, 50) + "..." + name.substring(51, 60);
            }
            tasks = Messages2.getString(
              "CloudBox.Export.Progress.TaskList",
              new String[] { tasks, WidgetFactory.escapeMnemonics(name),
                percent });
          }
          taskLabel.setText(tasks);
        } else {
          taskLabel.setText(WidgetFactory
            .escapeMnemonics(progressTask.getDetail()));
        }
      } else {
        taskLabel.setText(WidgetFactory.escapeMnemonics(progressTask.getDetail()));
      }
      long currentPercent = percent(value, max);
      // Redraw only when the per-mille value rises, falls by more than 200, or discovery is still
      // running: 900 then 650 is ignored, 900 then 100 redraws.
      if (currentPercent > lastPercent || currentPercent < lastPercent - 200
        || exporter != null && !exporter.isWorkerFinished())
      {
        // ProgressBar takes int values, so a larger total switches the bar to a 0 to 1000 scale
        // fed with the per-mille value.
        if (max > Integer.MAX_VALUE) {
          // Conversion needed to avoid overflow
          max = 1000;
          value = currentPercent;
        }
        // Until the worker finishes the bar stays at 0 and only its maximum follows the task.
        if (exporter == null || !exporter.isWorkerFinished()) {
          // Status "uncertain"
          value = 0;
        }
        progressBar.setMaximum((int) max);
        progressBar.setSelection((int) value);
      }
    }
  }

  /**
   * Status line: the prepare text before a run, the complete text once the task finishes,
   * otherwise bytes done of total, file count and time estimate, wrapped in the calculating text
   * while the worker is still running.
   */
  final String progressText() {
    String content;
    if (exporter == null) {
      return Messages2.getString("CloudBox.Export.Progress.Prepare");
    } else if (progressTask.isFinished()) {
      return Messages2.getString("CloudBox.Export.Progress.Complete");
    } else {
      // Files exported in this run relative to exportedBase; a negative count switches to the
      // unknown-progress text.
      long count = exporter.getExportedCount() - exportedBase;
      int rateBps = stats.getCurIn();
      long expected = Math.max(progressTask.getMax() - progressTask.getProgress(),
        1);
      // Remaining amount divided by the rate (floored at 10000), then times 1000: 25,000,000
      // remaining at 50,000 gives 500, so 500,000 ms. The division comes first, so a remainder
      // below the rate yields 0; rates under 10000 show " - " instead.
      long estimationMs = expected
        / Math.max(rateBps, 10000) * 1000;

      String estimation = Formatter.formatDuration(estimationMs);
      if (rateBps < 10000) {
        estimation = " - ";
      }
      content = Messages2.getString(
        "CloudBox.Export.Progress.RestoringFiles", Formatter
          .formatSize(progressTask.getProgress()), Formatter
          .formatSize(progressTask.getMax()), count, estimation);
      if (count < 0) {
        content = Messages2
          .getString("CloudBox.Export.Progress.RestoringUnknown");
      }
    }
    if (!exporter.isWorkerFinished()) {
      content = Messages2.getString("CloudBox.Export.Progress.Calculating",
        content);
    }
    return content;
  }

  /**
   * Per-mille of x in max, 0 when max is not positive; 3 of 8 gives 375.
   */
  private long percent(long x, long max) {
    if (max > 0) {
      return x * 1000 / max;
    } else {
      return 0;
    }
  }

  /**
   * With failures, lists up to ten files, each with its message (own, else its cause's, cut to 110
   * characters, else an unspecified text), and offers Retry, which restarts with a copy of
   * failedFiles because startExport clears that set; Cancel closes. A run without failures reports
   * successCount; with no exporter it only closes.
   */
  public void onTaskFinished() {
    onChanged();
    rateLabel.setVisible(false);
    if (exporter != null && !errors.isEmpty()) {
      String report = "";
      int i = 0;
      for (Iterator it = errors.entrySet().iterator(); it.hasNext(); i++) {
        // After ten entries the report ends with failedCount minus 10 further failures, so 14
        // failures add "4 more".
        if (i >= 10) {
          report = Messages2.getString("CloudBox.Export.Status.Errors.MoreFailed", report, failedCount - 10);
          break;
        }
        Entry entry = (Entry) it.next();
        String filename;
        try {
          filename = ((ManagedFile) entry.getKey()).getDisplayName(true);
        } catch (ItemException ex) {
          filename = Messages2
            .getString("CloudBox.Export.Status.Errors.UnknownFile");
        }
        String explanation = ((Throwable) entry.getValue())
          .getLocalizedMessage();
        if (explanation == null
          && ((Throwable) entry.getValue()).getCause() != null)
        {
          explanation = ((Throwable) entry.getValue()).getCause()
            .getLocalizedMessage();
        }
        if (explanation != null && explanation.length() > 110) {
          explanation = explanation.substring(0, 110) + "...";
        }
        if (explanation == null) {
          explanation = Messages2.getString("CloudBox.Login.Err.Unspecified");
        }
        report = Messages2.getString(
          "CloudBox.Export.Status.Errors.File", report, filename,
          explanation);
      }

      MessageBoxWrapper mb = new MessageBoxWrapper(getShell(), SWT.RETRY
        | SWT.CANCEL | SWT.ICON_QUESTION);
      mb.setText(Messages2.getString("CloudBox.Export.Status.Errors.Title"));
      String message = Messages2.getString(
        "CloudBox.Export.Status.Errors.Message", report);
      mb.setMessage(message);
      int state = mb.open();
      if (state == SWT.RETRY) {
        rateLabel.setVisible(true);
        startExport(new HashSet(failedFiles), revision);
        return;
      } else {
        close();
        return;
      }
    } else if (exporter != null) { // Finished
      MessageBoxWrapper box = new MessageBoxWrapper(getShell(),
        SWT.OK | SWT.ICON_INFORMATION);
      box.setText(Messages2.getString("CloudBox.Export.Status.Completed"));
      String message = Messages2.getString(
        "CloudBox.Export.Status.SuccessfullFiles", successCount);
      box.setMessage(message);
      box.open();
      close();
    } else {
      close();
    }
  }

  /**
   * Locks every input for the run and starts an unrestricted export (null allowed set) of the
   * current revision.
   */
  public void start() {
    progressBar.setVisible(true);
    setOkEnabled(false);
    chooseButton.setEnabled(false);
    pathText.setEnabled(false);
    pathLabel.setEnabled(false);
    if (backupPointLabel != null) {
      backupPointLabel.setEnabled(false);
    }
    if (backupPointCombo != null) {
      backupPointCombo.setEnabled(false);
    }
    startExport(null, revision);
  }
}
