/*
 * Properties dialog for one item node, showing its name, type, optional path, size, modification,
 * backup and deletion dates, and version count. The constructor starts an ExportCountingWorker
 * that counts the node's contents in the background. Both onFinished and node change events go
 * through refresh(), which posts PropertiesRefreshRunnable to the UI thread to call onChanged.
 * onChanged rereads every value from the node and the worker, and it shows or hides optional rows
 * by setting both visibility and GridData.exclude, so excluded rows take no grid space. Closing
 * the shell cancels a scan that has not finished.
 */
package app.ui;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Node properties with path and time information.
 */
public class PropertiesPanel extends AbstractDialog implements ProgressView, CompletionListener {
  private final AbstractItemNode entry;
  private Label nameLabel;
  private Label typeLabel;
  private Label sizeLabel;
  /**
   * Package-visible so DisposeScanListener can cancel it; onChanged reads its counts, progress
   * maximum and finished state.
   */
  ExportCountingWorker scanner;
  private Label modifiedLabel;
  private Label previousVersionsValue;
  private Label previousVersionsCaption;
  private Label sizeCaption;
  private Label modifiedCaption;
  private final TimeMachineFilter settings;
  private Label backupDateValue;
  private Label backupDateCaption;
  private Label pathValue;
  private Label pathCaption;
  /**
   * When true, onChanged fills in and reveals the path row.
   */
  private final boolean verbose;
  private Label deletionDateCaption;
  private Label deletionDateValue;

  public PropertiesPanel(Shell parent, AbstractItemNode node, TimeMachineFilter settings, boolean verbose) {
    super(parent, new PropertiesPageInfo(settings, node));

    this.entry = node;
    this.settings = settings;
    this.verbose = verbose;

    // Every node change notification leads to a refresh through RefreshOnChangeListener.
    node.getListeners().addListener(new RefreshOnChangeListener(this));

    // The panel is the progress task's callback, so scan progress reaches the panel's ProgressView
    // and CompletionListener methods.
    ProgressTask progress = new ProgressTask("", "");
    progress.setCallback(this);

    // Pinned filters and recycle bins are always scanned as deleted. If the node cannot
    // report its state, it is scanned as not deleted.
    boolean deleted;
    if (settings.isPinned()) {
      deleted = true;
    } else if (node instanceof RecycleBin2) {
      deleted = true;
    } else {
      try {
        deleted = node.isTrashed();
      } catch (ItemException e) {
        deleted = false;
      }
    }

    WrappedItem ev = new WrappedItem(node);

    // Scans a single-element list wrapping the node, as of the filter's effective timestamp.
    scanner = new ExportCountingWorker(Arrays.asList(new Item[] { ev }), progress, this, true, settings.getEffectiveTimeStamp(), deleted);
    scanner.start();

    // Registered after the shell exists, so that closing the dialog stops an unfinished scan.
    getShell().addDisposeListener(new DisposeScanListener(this));

    // First fill of the labels before any scan result arrives; folders show the calculating
    // caption until the scan finishes.
    onChanged();
  }

  @Override
  protected Shell createShell(Shell parent, DialogFacade header, int style) {
    Shell shell = super.createShell(parent, header, style);
    shell.setMinimumSize(400, 350);
    return shell;
  }

  @Override
  public void onFinished() {
    refresh();
  }

  /**
   * May be called from any thread: onChanged is posted to run asynchronously on the UI thread,
   * only while the shell is alive, and nothing happens after disposal.
   */
  final void refresh() {
    if (!isDisposed()) {
      ServiceLocator.runAsyncIfAlive(getShell(), new PropertiesRefreshRunnable(this));
    }
  }

  @Override
  protected void createBody(Composite parent, DialogFacade info) {
    GridLayout gl = new GridLayout(2, false);
    gl.verticalSpacing = 7;
    gl.horizontalSpacing = 10;
    parent.setLayout(gl);

    WidgetFactory.createLabel(parent, Messages2.getString("CloudBox.Properties.Name")).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

    nameLabel = WidgetFactory.createLabel(parent, "");
    nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    WidgetFactory.createLabel(parent, Messages2.getString("CloudBox.Properties.Type")).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

    typeLabel = WidgetFactory.createLabel(parent, "");
    typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    // The caption is relabeled as the path caption; it starts hidden and excluded until onChanged
    // sees verbose.
    pathCaption = WidgetFactory.createLabel(parent, Messages2.getString("CloudBox.Properties.Type"));
    pathCaption.setText(Messages2.getString("CloudBox.Properties.Path"));
    pathCaption.setVisible(false);

    GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
    gd.exclude = true;
    pathCaption.setLayoutData(gd);

    pathValue = WidgetFactory.createLabel(parent, SWT.WRAP);
    // One GC measures both the path width and the size height, and it is disposed at the end of
    // createBody.
    GC gc = new GC(pathValue);

    pathValue.setVisible(false);
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    gd.exclude = true;
    // The path label is about 40 average characters wide, so long paths wrap onto several lines.
    gd.widthHint = gc.getFontMetrics().getAverageCharWidth() * 40;
    pathValue.setLayoutData(gd);

    WidgetFactory.createLabel(parent, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

    sizeCaption = WidgetFactory.createLabel(parent, Messages2.getString("CloudBox.Properties.Size"));
    sizeCaption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

    sizeLabel = WidgetFactory.createLabel(parent, "");
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    // Two text lines high to fit a folder's count line plus its size line; for example, a 15 px
    // font with a 1 px border gives 32 px.
    gd.heightHint = 2 * gc.getFontMetrics().getHeight() + 2 * sizeLabel.getBorderWidth();
    sizeLabel.setLayoutData(gd);

    backupDateCaption = WidgetFactory.createLabel(parent, Messages2.getString("CloudBox.Properties.BackupDate"));
    gd = new GridData(SWT.FILL, SWT.FILL, false, false);
    gd.exclude = true;
    backupDateCaption.setLayoutData(gd);
    backupDateCaption.setVisible(false);

    backupDateValue = WidgetFactory.createLabel(parent, "");
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    gd.exclude = true;
    backupDateValue.setLayoutData(gd);
    backupDateValue.setVisible(false);

    modifiedCaption = WidgetFactory.createLabel(parent, Messages2.getString("CloudBox.Properties.Modified"));
    modifiedCaption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

    modifiedLabel = WidgetFactory.createLabel(parent, "");
    modifiedLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    deletionDateCaption = WidgetFactory.createLabel(parent, Messages2.getString("CloudBox.Properties.DeletionDate"));
    gd = new GridData(SWT.FILL, SWT.FILL, false, false);
    gd.exclude = true;
    deletionDateCaption.setLayoutData(gd);

    deletionDateValue = WidgetFactory.createLabel(parent, "");
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    gd.exclude = true;
    deletionDateValue.setLayoutData(gd);

    // The previous-versions row is hidden but not excluded, so it keeps its grid cells even when
    // empty.
    previousVersionsCaption = WidgetFactory.createLabel(parent, Messages2.getString("CloudBox.Properties.PreviousVerions"));
    previousVersionsCaption.setVisible(false);
    previousVersionsCaption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

    previousVersionsValue = WidgetFactory.createLabel(parent, "");
    previousVersionsValue.setVisible(false);
    previousVersionsValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

    gc.dispose();
  }

  @Override
  public void onChanged() {
    // Skips the update when the labels do not exist yet or have been disposed, since posted
    // refreshes can arrive after the dialog closes.
    if (nameLabel != null && !nameLabel.isDisposed()) {
      // Any ItemException ends the update silently, so the remaining labels keep their previous
      // values.
      try {
        nameLabel.setText(WidgetFactory.escapeMnemonics(entry.getDisplayName()));

        typeLabel.setText(FileTypes.getTypeName(entry.getKind()));

        if (verbose) {
          pathValue.setText(WidgetFactory.escapeMnemonics(pathOf(entry)));
          // The path row is revealed only once; later calls only replace its text.
          if (!pathCaption.isVisible()) {
            pathCaption.setVisible(true);
            ((GridData) pathCaption.getLayoutData()).exclude = false;

            pathValue.setVisible(true);
            ((GridData) pathValue.getLayoutData()).exclude = false;

            // A relayout is needed because exclude changed the grid.
            pathValue.getParent().layout();
          }
        }

        // Folders take their size from the worker's progress maximum and also show exported and
        // skipped counts; files ask the node for the size at the effective timestamp.
        if (entry instanceof Folder2) {
          long size = scanner.getProgress().getMax();
          String sizeText = Messages2.getString("CloudBox.Properties.FilesInFolders", (scanner.getExportedCount()), (scanner.getSkippedCount()))
              + "\n" + Formatter.formatSize(size);

          if (!scanner.isFinished()) {
            sizeCaption.setText(Messages2.getString("CloudBox.Properties.Calculating", Messages2.getString("CloudBox.Properties.Size")));
            // Only the caption is laid out again, since its text width changed.
            sizeCaption.getParent().layout(new Control[] { sizeCaption });
          } else {
            sizeCaption.setText(Messages2.getString("CloudBox.Properties.Size"));

            // The exact byte count is appended only above 1024 bytes: 2048 gets the formatted size
            // plus a bytes line, while 1000 gets only the formatted size.
            if (size > 1024) {
              sizeText += " " + Messages2.getString("FilePropertiesFacade.Bytes", (size));
            }
          }

          sizeLabel.setText(sizeText);
        } else {
          long size = entry.getSizeAt(settings.getEffectiveTimeStamp());
          String sizeText = Formatter.formatSize(size);
          if (size > 1024) {
            sizeText += " " + Messages2.getString("FilePropertiesFacade.Bytes", (size));
          }

          sizeLabel.setText(sizeText);
        }

        // The version value is shown as the modification time, and 0 hides that row; folders
        // viewed at an earlier point in time always get 0.
        long version = entry.getVersionAt(settings.getEffectiveTimeStamp());
        if (entry instanceof Folder2 && settings.isActive() && settings.isBeforeLatest()) {
          version = 0;
        }

        // Only visibility is toggled here, not exclude, so the row keeps its space.
        modifiedLabel.setVisible(version != 0);
        modifiedCaption.setVisible(version != 0);
        modifiedLabel.setText(Formatter.formatDateTime(version));

        boolean deleted = entry.isTrashed();

        deletionDateValue.setVisible(deleted);
        ((GridData) deletionDateValue.getLayoutData()).exclude = !deleted;

        deletionDateCaption.setVisible(deleted);
        ((GridData) deletionDateCaption.getLayoutData()).exclude = !deleted;

        // A relayout is run only when the deletion rows become visible.
        if (deleted) {
          deletionDateValue.setText(Formatter.formatDateTime(entry.getDeleteTime()));
          deletionDateValue.getParent().layout();
        } else {
          deletionDateValue.setText("");
        }

        // entry is final, so for a managed file these rows stay shown on every later update.
        if (entry instanceof ManagedFile) {
          backupDateCaption.setVisible(true);
          ((GridData) backupDateCaption.getLayoutData()).exclude = false;

          backupDateValue.setText(Formatter.formatDateTime(((ManagedFile) entry).getBlockOffset(settings.getEffectiveTimeStamp())));
          backupDateValue.setVisible(true);
          ((GridData) backupDateValue.getLayoutData()).exclude = false;

          // The count shown is getBlockCount plus one, and it appears only when greater than one;
          // for example, a block count of 2 shows 3.
          int blocks = ((ManagedFile) entry).getBlockCount() + 1;
          if (blocks > 1) {
            previousVersionsValue.setText(String.valueOf(blocks));
            previousVersionsValue.setVisible(true);
            previousVersionsCaption.setVisible(true);
          } else {
            previousVersionsValue.setVisible(false);
            previousVersionsCaption.setVisible(false);
          }
        }
      } catch (ItemException e) {
      }
    }
  }

  /**
   * Builds the path from the node's ancestors, nearest first prepended, stopping at null or at a
   * CloudBox, RemovableSyncFolder or UserRoot. The node's own name is not included: with parents B
   * and then A, the result is separator A separator B.
   */
  public static String pathOf(AbstractItemNode node) throws ItemException {
    StringBuilder p = new StringBuilder();
    Folder2 parent = node.getAccessInfo();
    while (parent != null && !(parent instanceof CloudBox) && !(parent instanceof RemovableSyncFolder) && !(parent instanceof UserRoot)) {
      // Non-breaking spaces keep each folder name on one line when the label wraps.
      p.insert(0, parent.getDisplayName().replaceAll(" ", "\u00A0"));
      // On platform version 2, a soft hyphen follows each separator, giving an extra line-break
      // point.
      p.insert(0, File.separator + (ServiceLocator.getService(PlatformInfo.class).getVersion() == 2 ? "\u00AD" : ""));
      parent = parent.getAccessInfo();
    }
    return p.toString();
  }

  /**
   * Does nothing; the panel refreshes through onFinished instead.
   */
  @Override
  public void onTaskFinished() {
  }
}
