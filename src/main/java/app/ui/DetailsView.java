/*
 * Shows the rows of a grouped file listing in a virtual SWT table with configurable columns, with
 * a notice panel above it and an info message panel below. The constructor picks the column list,
 * and buildUi creates the panels and the table; createTable measures the column specs, restores
 * the columns, wires the listeners and calls reloadItems. reloadItems flattens the context's
 * groups into the items list, where a null entry is a group header row, and the table fills each
 * row on demand through setGroupRow, setEmptyGroupRow or setFileRow. Row state lives in TableItem
 * data keys such as "file", "image", "group" and "link", which listeners and getThumbnail read
 * back. Columns are tracked in parallel maps keyed by ItemField, and removeColumn and
 * restoreColumns keep those maps in step with the table.
 */
package app.ui;

import gnu.trove.TIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailsView extends Composite implements TreeView, DisposeListener {
  /**
   * These flags are evaluated once, when the class is loaded, from the PlatformInfo service. Later
   * changes to the mode are not seen.
   */
  private static final boolean compactLayout = ServiceLocator
    .getService(PlatformInfo.class).getVersion() == 0;
  private static final boolean wideLayout = ServiceLocator
    .getService(PlatformInfo.class).getVersion() == 1;
  private static final boolean scaledRows = ServiceLocator
    .getService(PlatformInfo.class).isHidden();
  private static final boolean hiDpi = ServiceLocator
    .getService(PlatformInfo.class).isEnabled();

  private static final Logger log = LoggerFactory
    .getLogger(DetailsView.class);
  /**
   * Chosen once from the load-time flags: compactLayout with scaledRows gives -8, compactLayout
   * without it gives -7, wideLayout gives -8 or -7 depending on hiDpi, and any other case gives
   * -6.
   */
  static final int rowHeightOffset = compactLayout ? (scaledRows ? -8 : -7)
    : (wideLayout ? (hiDpi ? -8 : -7) : -6);

  /**
   * Used once in createTable to build the shell menu that is handed to the header menu listeners.
   */
  private final ActionMenuBuilder menuProvider;
  final ColorPalette theme;
  final MainFacade mainFacade;
  /**
   * Assigned by createTable during construction; column and row methods assume it exists, and
   * several public entry points return early once it is disposed.
   */
  Table table;
  final GroupTreeView context;
  /**
   * Row indexes that clearRows may refresh; reloadItems empties it, and clearRows ignores any
   * index not in it, so a row is only cleared individually if it was added since the last reload.
   */
  final Set<Integer> renderedRows = new HashSet<Integer>();
  /**
   * Column that carries the sort indicator for each sort key; removeColumn drops the entry when
   * its column goes, and updateSortIndicator looks up a key or its reverse.
   */
  final Map<SortKey, TableColumn> sortColumns = new HashMap<SortKey, TableColumn>();
  /**
   * Created only outside restore mode, which is why rebuildMessagePanel returns before touching it
   * in restore mode.
   */
  private Composite messagePanel;

  // images
  private ImageHandle favoriteIcon = FileIcons.getFavoritesIcon(true)
    .load();
  private ImageHandle notificationIcon = new ImageLoader(
    "perspective/notification_overlay.png").load(); //$NON-NLS-1$
  private ImageHandle newsIcon = new ImageLoader(
    "misc/Fz_News.png").load(); //$NON-NLS-1$
  private ImageHandle emptyFavoriteIcon = FileIcons
    .getFavoritesIcon(false).load();
  private ImageHandle commentIcon = new ImageLoader(
    "misc/Fz_Comment.png").load(); //$NON-NLS-1$
  private ImageHandle uploadIcon = new ImageLoader(
    "misc/upload.png").load(); //$NON-NLS-1$
  private ImageHandle downloadIcon = new ImageLoader(
    "misc/download.png").load(); //$NON-NLS-1$
  ImageHandle tickIcon = new ImageLoader("misc/tick.png").load(); //$NON-NLS-1$
  private ImageHandle adultIcon = new ImageLoader(
    "misc/18plus_tiny.png").load(); //$NON-NLS-1$
  private ImageHandle emptyIcon = new ImageLoader(
    "misc/empty.png").load(); //$NON-NLS-1$
  ImageHandle trashIcon = new ImageLoader("trash/trash_tiny.png").load(); //$NON-NLS-1$
  ImageHandle linkIcon = new ImageLoader("link_tiny.png").load(); //$NON-NLS-1$
  private ImageHandle deleteIcon = new ImageLoader(
    "misc/delete.png").load(); //$NON-NLS-1$
  ImageHandle upToDateIcon = new ImageLoader(
    "filestatus/uptodate_small.png").load(); //$NON-NLS-1$
  ImageHandle progressIcon = new ImageLoader(
    "filestatus/progress_small.png").load(); //$NON-NLS-1$
  ImageHandle modifiedIcon = new ImageLoader(
    "filestatus/modified_small.png").load(); //$NON-NLS-1$

  // column data
  final Map<ItemField, Integer> columnWidths = new HashMap<ItemField, Integer>();
  final Map<ItemField, Integer> minColumnWidths = new HashMap<ItemField, Integer>();
  final Set<ItemField> fixedColumns = new HashSet<ItemField>();
  /**
   * Widest of the upload progress, download progress and upload waiting texts, without padding;
   * the upload and download column specs add 10 to it.
   */
  int progressWidth;
  /**
   * Hand cursor, created only when the platform version is not 1; updateCursor swaps it in over
   * links and favorite cells, and widgetDisposed frees it.
   */
  private Cursor linkCursor;
  /**
   * One entry per table row in row order, built by collectRows; a null entry is a group header
   * row. Every non-null entry is retained while listed and released when the list is replaced or
   * the view is disposed.
   */
  private List<FileRow> items;
  /**
   * Holds the notice blocks built by rebuildDetailNotices; it is created first, so it sits above
   * the table.
   */
  private Composite detailsPanel;

  /**
   * Fallback list used by restoreColumns when the stored list is empty or invalid; each entry is
   * in allowedColumns, so it passes isValidColumnList.
   */
  final List<ItemField> defaultColumns = Collections
    .unmodifiableList(new ArrayList<ItemField>(Arrays.asList(
      ItemField.NAME, ItemField.SIZE, ItemField.TYPE,
      ItemField.FAVORITE, ItemField.UPLOAD, ItemField.DOWNLOAD)));
  /**
   * Used instead of the stored filter settings when Flags.restoreMode is set, and never written
   * back to the settings.
   */
  private final List<ItemField> backupColumns = Collections
    .unmodifiableList(new ArrayList<ItemField>(Arrays.asList(
      ItemField.NAME, ItemField.SIZE, ItemField.TYPE,
      ItemField.INSERTION_DATE)));
  /**
   * Current columns in display order; restoreColumns and readColumnOrder replace it and, outside
   * restore mode, write it to the dialog settings.
   */
  List<ItemField> columns;
  /**
   * Fields a stored column list may contain; isValidColumnList rejects any other. Each of them has
   * a spec in columnSpecs, so ensureColumn can build any of them; OWNER has a spec but is not in
   * this set.
   */
  final Set<ItemField> allowedColumns = new HashSet<ItemField>(
    Arrays.asList(ItemField.NAME, ItemField.SIZE, ItemField.TYPE,
      ItemField.MODIFIED, ItemField.FAVORITE, ItemField.COMMENTS,
      ItemField.UPLOAD, ItemField.DOWNLOAD,
      ItemField.NOTIFICATION, ItemField.RESTRICTED,
      ItemField.EXTRAS_APERTURE, ItemField.EXTRAS_EXPOSURE,
      ItemField.EXTRAS_ISO, ItemField.EXTRAS_FOCAL_LENGTH,
      ItemField.EXTRAS_MODEL, ItemField.EXTRAS_LENS,
      ItemField.EXTRAS_RESOLUTION, ItemField.EXTRAS_TAKEN,
      ItemField.EXTRAS_YEAR, ItemField.EXTRAS_ARTIST,
      ItemField.EXTRAS_ALBUM, ItemField.EXTRAS_GENRE,
      ItemField.INSERTION_DATE));
  /**
   * Creation index of each column now in the table, the index that getColumn, setText and setImage
   * take; removeColumn shifts later entries down when one column is removed.
   */
  final Map<ItemField, Integer> columnIndexes = new HashMap<ItemField, Integer>();
  /**
   * How to build each column, filled once by initColumnSpecs; ensureColumn builds columns from it
   * and removeColumn reads the sort key from it.
   */
  final Map<ItemField, ColumnDefinition> columnSpecs = new HashMap<ItemField, ColumnDefinition>();

  /**
   * Bounds of the row range whose thumbnail contents may be loaded; disposeOffscreenImages resets
   * rows that leave it and then moves the range to the new visible window.
   */
  private int firstLoadedRow = 0;
  private int lastLoadedRow = 0;

  /**
   * The column list must be set before buildUi, because createTable restores the table columns
   * from it. In restore mode the fixed backup list is used and the stored filter settings are not
   * read.
   */
  public DetailsView(Composite parent, ColorPalette theme,
    ActionMenuBuilder menuProvider, GroupTreeView context) {
    super(parent, SWT.NONE);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    this.setLayoutData(gd);
    this.context = context;
    this.theme = theme;
    this.menuProvider = menuProvider;
    this.mainFacade = context.getMainFacade();

    this.items = new ArrayList<FileRow>();

    GridLayout gl = new GridLayout();
    gl.marginWidth = 0;
    gl.marginHeight = 0;
    gl.verticalSpacing = 1;
    this.setLayout(gl);

    // load column list
    if (Flags.restoreMode) {
      this.columns = this.backupColumns;
    } else {
      this.columns = App.getController().getDialogSettings()
        .getFilters();
    }
    buildUi(this);

    // On disposal, widgetDisposed frees the icons and cursor and releases every retained row.
    this.addDisposeListener(this);
  }

  /**
   * Builds a ColumnDefinition for every field that can be shown as a column. Text widths are
   * measured with a GC on the table, so the table must exist before this runs; measured widths
   * take the larger of a sample value's extent and the header text's extent, then add padding. The
   * GC is disposed once all specs are built.
   */
  private void initColumnSpecs() {
    this.columnSpecs.put(ItemField.NAME, new ColumnDefinition(this,
      ItemField.NAME, false, 280,
      Messages2.getString("DetailsView.Name"), null, //$NON-NLS-1$
      null, -1, SortKey.NAME));
    this.columnSpecs
      .put(ItemField.SIZE, new ColumnDefinition(this, ItemField.SIZE, false,
        100, Messages2.getString("DetailsView.Size"), null, null, //$NON-NLS-1$
        SWT.RIGHT, SortKey.SIZE));
    this.columnSpecs.put(ItemField.TYPE, new ColumnDefinition(this,
      ItemField.TYPE, false, 120,
      Messages2.getString("DetailsView.Type"), null, //$NON-NLS-1$
      null, -1, SortKey.TYPE));
    GC gc = new GC(this.table);
    // Larger of a formatted sample timestamp plus 10 and the header text, then 15 more. For
    // example, a 110 px date and a 70 px header give max(120, 70) + 15 = 135.
    int colWidth = Math
      .max(gc.stringExtent(
        Formatter.formatTimestamp(new Date(1671836400000L)
          .getTime())).x + 10, //
        gc.stringExtent(
          Messages2.getString("DetailsView.Modified")).x) + 15; //$NON-NLS-1$
    this.columnSpecs.put(ItemField.MODIFIED, new ColumnDefinition(this,
      ItemField.MODIFIED, true, colWidth, Messages2
        .getString("DetailsView.Modified"), //$NON-NLS-1$
      null, null, -1, SortKey.MODIFICATION_DATE));
    // Same measure for the insertion date column; its header text depends on restore mode, so the
    // width is measured against the title that will actually be shown.
    int insertionWidth = Math
      .max(gc.stringExtent(
        Formatter.formatDateTime(new Date(1671884520000L)
          .getTime())).x + 10, //
        gc.stringExtent(
          Messages2
            .getString(Flags.restoreMode ? "DetailsView.BackupDate" //$NON-NLS-1$
              : "DetailsView.InsertionDate")).x) + 15; //$NON-NLS-1$
    this.columnSpecs.put(ItemField.INSERTION_DATE, new ColumnDefinition(this,
      ItemField.INSERTION_DATE, true, insertionWidth, Messages2
        .getString(Flags.restoreMode ? "DetailsView.BackupDate" //$NON-NLS-1$
          : "DetailsView.InsertionDate"), //$NON-NLS-1$
      null, null, -1, SortKey.INSERTION_DATE));
    // Icon-only column width: 3 * 5 + 16 = 31 px in the compact layout and 2 * 5 + 16 = 26 px
    // otherwise; the next two specs use the same formula.
    this.columnSpecs.put(ItemField.FAVORITE, new ColumnDefinition(this,
      ItemField.FAVORITE, true, (compactLayout ? 3 : 2) * 5 + 16,
      null, Messages2.getString("DetailsView.Favorite"), //$NON-NLS-1$
      this.favoriteIcon.getImage(), -1, SortKey.FAVORITE));
    this.columnSpecs.put(ItemField.NOTIFICATION, new ColumnDefinition(this,
      ItemField.NOTIFICATION, true, (compactLayout ? 3 : 2) * 5 + 16,
      null, Messages2.getString("DetailsView.News"), //$NON-NLS-1$
      this.notificationIcon.getImage(), -1,
      SortKey.NOTIFICATIONS));
    this.columnSpecs.put(ItemField.RESTRICTED, new ColumnDefinition(this,
      ItemField.RESTRICTED, true, (compactLayout ? 3 : 2) * 5 + 16,
      null, Messages2.getString("DetailsView.Restricted"), //$NON-NLS-1$
      this.adultIcon.getImage(), -1, null));
    // Fits a three-digit comment count with padding and a 28 px floor: if "999" measures 20 px the
    // width is max(35, 28) = 35.
    int maxWidth = Math.max(gc.stringExtent("999").x + 15, 28);
    this.columnSpecs.put(ItemField.COMMENTS, new ColumnDefinition(this,
      ItemField.COMMENTS, true, maxWidth, null, Messages2
        .getString("DetailsView.Comments"), //$NON-NLS-1$
      this.commentIcon.getImage(), -1, SortKey.COMMENTS));
    this.progressWidth = Math.max(Math
      .max(gc.stringExtent(Messages2.getString(
        "DetailsView.UpProgress", Integer.valueOf(100))).x, //$NON-NLS-1$
        gc.stringExtent(Messages2.getString(
          "DetailsView.DownProgress", Integer.valueOf(100))).x), //$NON-NLS-1$
      gc.stringExtent(Messages2.getString("DetailsView.UpWaiting")).x); //$NON-NLS-1$
    // This local shadows the field and adds 10 px padding for the two transfer columns, while the
    // field keeps the bare text width.
    int progressWidth = this.progressWidth + 10;
    this.columnSpecs.put(ItemField.UPLOAD, new ColumnDefinition(this,
      ItemField.UPLOAD, true, progressWidth, null, Messages2
        .getString("DetailsView.Upload"), //$NON-NLS-1$
      this.uploadIcon.getImage(), -1, null));
    this.columnSpecs.put(ItemField.DOWNLOAD, new ColumnDefinition(this,
      ItemField.DOWNLOAD, true, progressWidth, null, Messages2
        .getString("DetailsView.Download"), //$NON-NLS-1$
      this.downloadIcon.getImage(), -1, null));
    int apertureWidth = Math.max(
      gc.stringExtent(Messages2.getString("ImageExtras.5")).x, 60) + 10;
    this.columnSpecs.put(ItemField.EXTRAS_APERTURE, new ColumnDefinition(this,
      ItemField.EXTRAS_APERTURE, true, apertureWidth, Messages2
        .getString("ImageExtras.5"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_APERTURE));
    // The floor keeps the column usable when both texts are short: a 50 px header and a 70 px
    // sample give max(max(50, 70), 80) + 10 = 90.
    int exposureWidth = Math.max(Math.max(
      gc.stringExtent(Messages2.getString("ImageExtras.4")).x, //$NON-NLS-1$
      gc.stringExtent("1/10000 sec").x), 80) + 10; //$NON-NLS-1$
    this.columnSpecs.put(ItemField.EXTRAS_EXPOSURE, new ColumnDefinition(this,
      ItemField.EXTRAS_EXPOSURE, true, exposureWidth, Messages2
        .getString("ImageExtras.4"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_EXPOSURE));
    int isoWidth = Math.max(Math.max(
      gc.stringExtent(Messages2.getString("ImageExtras.7")).x, //$NON-NLS-1$
      gc.stringExtent("102400").x), 40) + 10; //$NON-NLS-1$
    this.columnSpecs.put(ItemField.EXTRAS_ISO, new ColumnDefinition(this,
      ItemField.EXTRAS_ISO, true, isoWidth, Messages2
        .getString("ImageExtras.7"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_ISO));
    int focalLengthWidth = Math.max(Math.max(
      gc.stringExtent(Messages2.getString("ImageExtras.6")).x, //$NON-NLS-1$
      gc.stringExtent("2000.0 mm").x), 60) + 10; //$NON-NLS-1$
    this.columnSpecs
      .put(ItemField.EXTRAS_FOCAL_LENGTH, new ColumnDefinition(this,
        ItemField.EXTRAS_FOCAL_LENGTH, false, focalLengthWidth, Messages2
          .getString("ImageExtras.6"), //$NON-NLS-1$
        null, null, -1, SortKey.EXTRAS_FOCAL_LENGTH));
    this.columnSpecs.put(ItemField.EXTRAS_MODEL, new ColumnDefinition(this,
      ItemField.EXTRAS_MODEL, false, 120, Messages2
        .getString("ImageExtras.3"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_MODEL));
    this.columnSpecs.put(ItemField.EXTRAS_LENS, new ColumnDefinition(this,
      ItemField.EXTRAS_LENS, false, 130, Messages2
        .getString("ImageExtras.9"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_LENS));
    int resolutionWidth = Math
      .max(gc.stringExtent(Messages2.getString("ImageExtras.0")).x, //$NON-NLS-1$
        Math.max(gc.stringExtent("99999x99999").x, 80)) + 10; //$NON-NLS-1$
    this.columnSpecs.put(ItemField.EXTRAS_RESOLUTION, new ColumnDefinition(this,
      ItemField.EXTRAS_RESOLUTION, true, resolutionWidth, Messages2
        .getString("ImageExtras.0"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_RESOLUTION));
    // No floor here, only the larger of the formatted sample and the header text plus 15.
    int takenWidth = Math.max(
      gc.stringExtent(
        Formatter.formatDateTime(new Date(1L).getTime())).x,
      gc.stringExtent(Messages2.getString("ImageExtras.2")).x) + 15; //$NON-NLS-1$
    this.columnSpecs.put(ItemField.EXTRAS_TAKEN, new ColumnDefinition(this,
      ItemField.EXTRAS_TAKEN, true, takenWidth, Messages2
        .getString("ImageExtras.2"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_TAKEN));
    int maxYear = Math.max(Math.max(
      gc.stringExtent(Messages2.getString("MusicExtras.4")).x, //$NON-NLS-1$
      gc.stringExtent("2000").x), 40) + 10; //$NON-NLS-1$
    this.columnSpecs.put(ItemField.EXTRAS_YEAR, new ColumnDefinition(this,
      ItemField.EXTRAS_YEAR, true, maxYear, Messages2
        .getString("MusicExtras.4"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_YEAR));
    this.columnSpecs.put(ItemField.EXTRAS_ARTIST, new ColumnDefinition(this,
      ItemField.EXTRAS_ARTIST, false, 150, Messages2
        .getString("MusicExtras.2"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_ARTIST));
    this.columnSpecs.put(ItemField.EXTRAS_ALBUM, new ColumnDefinition(this,
      ItemField.EXTRAS_ALBUM, false, 180, Messages2
        .getString("MusicExtras.3"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_ALBUM));
    this.columnSpecs.put(ItemField.EXTRAS_GENRE, new ColumnDefinition(this,
      ItemField.EXTRAS_GENRE, false, 140, Messages2
        .getString("MusicExtras.5"), //$NON-NLS-1$
      null, null, -1, SortKey.EXTRAS_GENRE));
    this.columnSpecs.put(ItemField.OWNER, new ColumnDefinition(this,
      ItemField.OWNER, false, 70, Messages2
        .getString("DetailsView.Owner"), //$NON-NLS-1$
      null, null, -1, null));
    gc.dispose();
  }

  /**
   * Children of this composite stack in creation order under its one-column GridLayout: notice
   * panel, table, then message panel. In restore mode the message panel and the details toggle
   * action are not created.
   */
  private void buildUi(Composite parent) {
    createDetailsPanel(parent);
    createTable(parent);
    if (!Flags.restoreMode) {
      createMessagePanel(parent);
      Action2 navAction = new ToggleDetailsAction()
        .initFacadeOnly(this.mainFacade, null);
      WidgetFactory.attachAction(this.table, navAction,
        navAction.getCommandName(),
        this.mainFacade.getSessionFacade().getTableModel(), false,
        16384);
    }
  }

  /**
   * Children inherit the white background through INHERIT_DEFAULT; the panel grabs horizontal
   * space only, so its height follows its content.
   */
  private void createDetailsPanel(Composite parent) {
    this.detailsPanel = new Composite(parent, SWT.NONE);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    this.detailsPanel.setLayoutData(gd);
    this.detailsPanel.setBackground(this.detailsPanel.getDisplay()
      .getSystemColor(SWT.COLOR_WHITE));
    this.detailsPanel.setBackgroundMode(SWT.INHERIT_DEFAULT);
    GridLayout gl = new GridLayout();
    this.detailsPanel.setLayout(gl);
  }

  /**
   * INHERIT_FORCE makes every child, including links and labels added later by
   * rebuildMessagePanel, draw on the info background. The panel also accepts drops through
   * ViewDropTarget.
   */
  private void createMessagePanel(Composite parent) {

    this.messagePanel = new Composite(parent, SWT.NONE);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    this.messagePanel.setLayoutData(gd);
    this.messagePanel.setBackground(this.messagePanel.getDisplay()
      .getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    this.messagePanel.setBackgroundMode(SWT.INHERIT_FORCE);
    GridLayout gl = new GridLayout();
    this.messagePanel.setLayout(gl);
    new ViewDropTarget(this, this.messagePanel);
  }

  /**
   * Adds a drop target to the control only when the platform version is 1; the service is asked on
   * each call rather than through the load-time flags.
   */
  private void hookControl(Control control) {
    if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
      new DefaultDropTarget(this, control);
    }
  }

  /**
   * Returns the larger of i and the field's stored minimum width, or i itself when no minimum is
   * stored; distributeWidths relies on it to keep columns from dropping below their minimum.
   */
  private int columnIndex(ItemField type, int i) {
    int minWidth = i;
    if (this.minColumnWidths.get(type) != null) {
      minWidth = Math.max(this.minColumnWidths.get(type), i);
    }
    return minWidth;
  }

  /**
   * Shares the free width among the non-fixed columns in proportion to their current widths, all
   * in tenths of a pixel, after subtracting the fixed columns raised to their minimums. Example:
   * free width 500 becomes 5000; a fixed total of 1200 leaves 3800; with a variable total of 4000,
   * a column of 2000 becomes 2000 * 3800 / 4000 = 1900, which applyColumnWidths sets as 190 px.
   */
  final void distributeWidths(int freeWidth) {
    int variableTotal = 0;
    int availableTotal = 0;
    for (Map.Entry<ItemField, Integer> entry : this.columnWidths
      .entrySet()) {
      int value = entry.getValue().intValue();
      if (this.fixedColumns.contains(entry.getKey())) {
        availableTotal += columnIndex(entry.getKey(), value);
      } else {
        variableTotal += columnIndex(entry.getKey(), value);
      }
    }
    int distributedWidth = freeWidth * 10 - availableTotal;
    for (Map.Entry<ItemField, Integer> entry : this.columnWidths
      .entrySet()) {
      if (!this.fixedColumns.contains(entry.getKey())) {
        // Multiplying before dividing keeps the proportion exact in integer arithmetic; a result
        // below the field's minimum is then raised to it.
        int newValue = entry.getValue() * distributedWidth
          / variableTotal;
        entry.setValue(columnIndex(entry.getKey(), newValue));
      }
    }
  }

  /**
   * Pushes the stored widths of the non-fixed columns to the table, dividing by 10 to get pixels;
   * fields without a table column are skipped.
   */
  final void applyColumnWidths() {
    for (Map.Entry<ItemField, Integer> entry : this.columnWidths
      .entrySet()) {
      if (!this.fixedColumns.contains(entry.getKey())) {
        int idx = findColumnIndex(entry.getKey());
        if (idx != -1) {
          this.table.getColumn(idx).setWidth(entry.getValue() / 10);
        }
      }
    }
  }

  /**
   * Width left for the columns: the parent's client width minus the table trim and, when the rows
   * overflow, the vertical scroll bar width.
   */
  final int computeFreeWidth() {
    Rectangle clientArea = this.table.getParent().getClientArea();
    Point tableSize = this.table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    ScrollBar vbar = this.table.getVerticalBar();
    int freeWidth = clientArea.width
      - this.table.computeTrim(0, 0, 0, 0).width;
    // The vertical bar only takes width when the table's preferred height exceeds the client
    // height plus the header: a preferred 600 against 400 + 20 subtracts the bar width, a
    // preferred 300 does not.
    if (tableSize.y > clientArea.height + this.table.getHeaderHeight()) {
      freeWidth -= vbar.getSize().x;
    }
    return freeWidth;
  }

  /**
   * Rebuilds columns from the table's current display order, as after the user drags headers. Each
   * column is identified by its "property" data; when that is missing, the field whose creation
   * index matches is taken from columnIndexes, skipping fields already listed. Outside restore
   * mode the new order is saved to the dialog settings.
   */
  final void readColumnOrder() {
    List<ItemField> columnList = new ArrayList<ItemField>();
    TableColumn column;
    int[] columnOrder = this.table.getColumnOrder();
    for (int index : columnOrder) {
      column = this.table.getColumn(index);
      ItemField columnId = (ItemField) column.getData("property"); //$NON-NLS-1$
      if (columnId == null) {
        for (Map.Entry<ItemField, Integer> entry : this.columnIndexes
          .entrySet()) {
          if (entry.getValue().intValue() == index
            && !columnList.contains(entry.getKey())) {
            columnList.add(entry.getKey());
            break;
          }
        }
      } else {
        columnList.add(columnId);
      }
    }
    this.columns = columnList;
    if (!Flags.restoreMode) {
      App.getController().getDialogSettings()
        .setFilters(this.columns);
    }
  }

  /**
   * Returns the column's creation index, building the column from its spec when absent. The index
   * is read back from columnIndexes afterwards, so ColumnDefinition.addColumn must register it
   * there; every allowed field has a spec.
   */
  private int ensureColumn(ItemField id) {
    Integer column = this.columnIndexes.get(id);
    if (column == null) {
      // column is not yet present in the view, create it
      columnSpecs.get(id).addColumn(this.table);
      column = this.columnIndexes.get(id);
    }
    return column.intValue();
  }

  /**
   * Returns -1 when the field has no column in the table; the row fillers use this to skip columns
   * that are not shown.
   */
  int findColumnIndex(ItemField id) {
    Integer column = this.columnIndexes.get(id);
    if (column == null) {
      return -1;
    }
    return column.intValue();
  }

  /**
   * Disposes the table column whose "property" is id, drops id from every per-field map, and
   * removes its sort key from sortColumns when the spec has one.
   */
  private void removeColumn(ItemField id) {
    int column = -1;
    for (int i = 0; i < table.getColumnCount(); i++) {
      ItemField columnId = (ItemField) this.table.getColumn(i)
        .getData("property"); //$NON-NLS-1$
      if (columnId == id) {
        this.table.getColumn(i).dispose();
        this.columnIndexes.remove(columnId);
        this.columnWidths.remove(columnId);
        this.minColumnWidths.remove(columnId);
        this.fixedColumns.remove(columnId);
        SortKey sortKey = columnSpecs.get(columnId).sortKey;
        if (sortKey != null) {
          this.sortColumns.remove(sortKey);
        }
        column = i;
      }
    }

    // update column indexes
    for (Map.Entry<ItemField, Integer> entry : this.columnIndexes
      .entrySet()) {
      // SWT renumbers the remaining columns after a dispose, so stored indexes above the removed
      // one move down by one: removing index 2 of five turns indexes 3 and 4 into 2 and 3.
      if (entry.getValue().intValue() > column) {
        entry.setValue(Integer.valueOf(entry.getValue() - 1));
      }
    }
  }

  /**
   * False on any duplicate or on any field outside allowedColumns; an empty list passes, so
   * callers check emptiness themselves.
   */
  private boolean isValidColumnList(List<ItemField> columns) {
    // entries must be unique and allowed
    Set<ItemField> uniqueColumns = new HashSet<ItemField>();
    for (ItemField column : columns) {
      if (uniqueColumns.contains(column)) {
        return false;
      } else if (!this.allowedColumns.contains(column)) {
        return false;
      }
      uniqueColumns.add(column);
    }
    return true;
  }

  /**
   * Makes the table's columns match the list exactly: columns not listed are removed, listed ones
   * missing from the table are built, then the display order is set from the list. setColumnOrder
   * needs one entry per existing column, which holds because after these steps the table has
   * exactly the listed columns.
   */
  final void restoreColumns() {
    // fall back to the default columns if the stored list is empty or invalid
    if (this.columns.isEmpty() || !isValidColumnList(this.columns)) {
      // A mutable copy of the defaults, saved back so the settings hold a valid list.
      this.columns = new ArrayList<ItemField>(this.defaultColumns);
      App.getController().getDialogSettings()
        .setFilters(this.columns);
      // clearAll makes the virtual table ask for every row again, since the set of columns is
      // about to change.
      table.clearAll();
    }

    List<ItemField> extraColumns = new ArrayList<ItemField>(
      this.columns);

    // getColumns returns a new array, so removing columns inside the loop does not disturb the
    // iteration.
    for (TableColumn column : this.table.getColumns()) {
      ItemField columnId = (ItemField) column.getData("property"); //$NON-NLS-1$
      if (!extraColumns.contains(columnId)) {
        removeColumn(columnId);
      }
    }

    // Creation indexes in list order; setColumnOrder shows creation index order[i] at display
    // position i. Example: list [SIZE, NAME] with NAME created at 0 and SIZE at 1 gives order [1,
    // 0], so SIZE is shown first.
    List columnIndexes = new ArrayList();
    for (ItemField field : extraColumns) {
      columnIndexes.add(Integer.valueOf(ensureColumn(field)));
    }
    int[] order = new int[columnIndexes.size()];
    for (int i = 0; i < columnIndexes.size(); i++) {
      order[i] = ((Integer) columnIndexes.get(i)).intValue();
    }
    this.table.setColumnOrder(order);
    this.columns = extraColumns;
    if (!Flags.restoreMode) {
      App.getController().getDialogSettings()
        .setFilters(this.columns);
    }
  }

  /**
   * Field of the column at a creation index, or null when the index is out of range, the column
   * has no field, or reading it throws a NullPointerException.
   */
  final ItemField getColumnId(int index) {
    if (index < 0 || index >= this.table.getColumnCount()) {
      return null;
    }

    try {
      return (ItemField) this.table.getColumn(index)
        .getData("property"); //$NON-NLS-1$
    } catch (NullPointerException e) {
      return null;
    }
  }

  /**
   * Returns the small image for a row, cached in the item's "image" data. Header rows get null;
   * blocked items get the delete icon; others get their content image, full for navigable rows and
   * fallback otherwise, scaled to fit 16 by 16. A null result is stored but not treated as cached,
   * so the next call tries again.
   */
  Image getThumbnail(TableItem item) {

    // When the list has scrolled since the last call, rows outside the new window are reset before
    // this row is served.
    if (this.firstLoadedRow != firstVisibleIndex()) {
      disposeOffscreenImages();
    }

    FileRow file = (FileRow) item.getData("file"); //$NON-NLS-1$
    if (file == null) {
      return null;
    }

    Image image = (Image) item.getData("image"); //$NON-NLS-1$
    if (image != null && !image.isDisposed()) {
      return image;
    }

    image = null;

    ImageHandle cachedImg = null;
    boolean isTrashed = false;
    try {
      isTrashed = file.getItem().isBlocked();
    } catch (ItemException e) {
      // ignore
    }

    if (isTrashed) {
      image = this.deleteIcon.getImage();
    } else {
      cachedImg = file.getContents();
      if (cachedImg != null) {
        // navigable entries use the full image, others the fallback image
        image = file.isNavigable() ? cachedImg.getImage()
          : cachedImg.getFallbackImage();
        if (image != null) {
          // scale down if icon is > 16px
          Rectangle bounds = image.getBounds();
          // The ratio is the larger of height/16 and width/16, never below 1: a 64 by 32 image
          // gives ratio 4 and a 16 by 8 copy, and each side stays at least 1 px.
          if (bounds.height > 16 || bounds.width > 16) {
            try {
              float ratio = Math.max(1.0F,
                Math.max(bounds.height / 16.0F,
                  bounds.width / 16.0F));
              Image tempImg = image;
              // Only one scaled copy per item is kept: the previous copy is disposed and its
              // dispose listener removed before a new one is made, and the new listener frees the
              // copy when the item is disposed.
              Image oldScaled = (Image) item.getData("scaledImage"); //$NON-NLS-1$
              if (oldScaled != null) {
                item.removeDisposeListener(
                  (DisposeListener) item.getData("scaledListener")); //$NON-NLS-1$
                oldScaled.dispose();
              }
              image = new Image(tempImg.getDevice(), tempImg
                .getImageData().scaledTo(
                  Math.max(1, (int) (bounds.width / ratio)),
                  Math.max(1, (int) (bounds.height / ratio))));
              DisposeListener scaledListener = new ImageDisposeListener(
                this, image);
              item.addDisposeListener(scaledListener);
              item.setData("scaledImage", image); //$NON-NLS-1$
              item.setData("scaledListener", scaledListener); //$NON-NLS-1$
            } catch (Exception e) {
              // Any failure while scaling leaves the row without an image instead of propagating.
              image = null;
            }
          }
        }
      }
    }

    item.setData("image", image); //$NON-NLS-1$
    return image;
  }

  /**
   * Resets contents and cached images for rows of the previous window that are not in the new one,
   * which runs from topIndex for a page plus two rows, then records the new window. Example:
   * client height 420, header 20 and 20 px rows give 400 / 20 + 2 = 22 rows, so with topIndex 10,
   * rows from the old start up to 9 and from 32 up to the old end are reset.
   */
  private void disposeOffscreenImages() {
    Rectangle bounds = this.table.getClientArea();
    int itemHeight = this.table.getItemHeight();
    int headerHeight = this.table.getHeaderHeight();
    int preloadedRows = 2;
    int pageRows = ((bounds.height - headerHeight) / itemHeight)
      + preloadedRows;
    int topIndex = firstVisibleIndex();
    for (int i = this.firstLoadedRow; i < topIndex; i++) {
      FileRow file = items.get(i);
      if (file != null) {
        file.resetContents();
      }
      table.getItem(i).setData("image", null); //$NON-NLS-1$
    }
    // Bounded by the list size so items.get stays in range after the list has shrunk.
    int maxRows = Math.min(this.lastLoadedRow, items.size() - 1);
    for (int i = topIndex + pageRows; i < maxRows; i++) {
      FileRow file = items.get(i);
      if (file != null) {
        file.resetContents();
      }
      table.getItem(i).setData("image", null); //$NON-NLS-1$
    }

    this.firstLoadedRow = topIndex;
    this.lastLoadedRow = topIndex + pageRows;
  }

  /**
   * One row above the table's top index, clamped to 0 through size - 1: top index 10 gives 9, and
   * an empty list gives 0.
   */
  private int firstVisibleIndex() {
    return Math.max(
      Math.min(this.table.getTopIndex() - 1, items.size() - 1), 0);
  }

  /**
   * Order matters here: the column specs need the table for measuring, restoreColumns needs the
   * specs, and reloadItems runs after the SetData listener is attached so rows can be filled.
   * Drag, drop and inline preview are set up only outside restore mode.
   */
  private void createTable(Composite parent) {
    int style = SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL
      | SWT.H_SCROLL | SWT.V_SCROLL;
    this.table = WidgetFactory.createTable(parent, style);
    this.table.setToolTipText(""); //$NON-NLS-1$

    // column widths are measured with a GC on the table
    initColumnSpecs();

    // The resize listener is on the parent, so it reacts to size changes of the whole composite
    // rather than the table alone.
    parent.addControlListener(new TableResizeListener2(this));

    this.table.setLayoutData(new GridData(GridData.FILL_BOTH));

    restoreColumns();

    this.table.setHeaderVisible(true);

    // init menu
    Menu menuBarMenu = this.menuProvider.createMenu(this.getShell());

    // Both menus are handed to the MenuDetect listener and to a dispose listener on the table.
    final Menu headerMenu = new Menu(this.table.getShell(), SWT.POP_UP);
    this.table.addListener(SWT.MenuDetect, new HeaderMenuListener(this,
      headerMenu, menuBarMenu));
    this.table.addDisposeListener(new HeaderMenuDisposeListener(this,
      headerMenu, menuBarMenu));

    this.table.addSelectionListener(new ItemSelectionListener(this));

    this.table.addListener(SWT.SetData, new TableSetDataListener(this));

    this.table.addListener(SWT.MeasureItem, new MeasureItemListener(
      this));

    this.table.addListener(SWT.EraseItem,
      new SelectionHighlightFilter(this));

    // Row shading colors: darkerColor divides each component of the widget background by 1.08, so
    // 240 becomes 222; evenColor moves each component toward white with lighten, so 240 becomes
    // 245. Both are new Color objects freed by ColorDisposer with the table; the system color is
    // not freed.
    double darker = 1.08;
    Color backColor = this.table.getDisplay()
      .getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    final Color darkerColor = new Color(backColor.getDevice(),
      (int) (backColor.getRed() / darker),
      (int) (backColor.getGreen() / darker),
      (int) (backColor.getBlue() / darker));

    darker = 1.5;
    final Color evenColor = new Color(backColor.getDevice(),
      lighten(backColor.getRed(), darker),
      lighten(backColor.getGreen(), darker),
      lighten(backColor.getBlue(), darker));

    this.table.addDisposeListener(new ColorDisposer(this, darkerColor,
      evenColor));

    this.table.addListener(SWT.PaintItem, new ItemPaintListener(this,
      evenColor, darkerColor, backColor));

    this.table.addFocusListener(new ActiveFocusListener(this));

    this.table.addKeyListener(new FileTableKeyHandler(this));

    this.table.addMouseListener(new FavoriteClickHandler(this));
    this.table.addMouseListener(new LinkClickHandler(this));

    if (!Flags.restoreMode) {
      new SelectedItemsDragSource(this, this.table);

      // A drop target failure with SWTError code 2001 is logged and the view carries on without
      // file drops; any other SWTError propagates.
      try {
        new FileDropTarget(this, this.table, false);
      } catch (SWTError e) {
        if (e.code != 2001) {
          throw e;
        }
        log.error("", e); // drop target unavailable //$NON-NLS-1$
      }
    }

    Display display = getDisplay();
    // Hover cursor, wheel handling and hover tracking are set up only when the platform version is
    // not 1; linkCursor stays null otherwise.
    if (ServiceLocator.getService(PlatformInfo.class).getVersion() != 1) {
      this.linkCursor = new Cursor(display, SWT.CURSOR_HAND);
      AutoScrollTask scrollTask = new AutoScrollTask(this, display);
      this.table.addMouseWheelListener(new ScrollWheelHandler(this,
        display, scrollTask));
      this.table.addMouseMoveListener(new HoverMoveHandler(this));
    }

    this.table.addMouseListener(new EmptyAreaClickHandler(this));

    reloadItems();

    new CellHitTester(this, this.table);

    if (!Flags.restoreMode) {
      new InlinePreviewProvider(this, this.table);
    }
  }

  /**
   * Shows linkCursor over a row's link area or over the favorite cell of a file row, and the
   * composite's cursor elsewhere. The stored "link" rectangle is relative to the name cell, so a
   * copy is shifted by the cell origin and the stored one stays unchanged. setCursor is only
   * called when the cursor actually changes.
   */
  void updateCursor(Point point) {
    // update cursor if the mouse moves above a link or off of a link
    TableItem item = this.table.getItem(point);
    if (item != null) {
      Rectangle linkRect = (Rectangle) item.getData("link"); //$NON-NLS-1$
      if (linkRect != null) {
        int nameIndex = findColumnIndex(ItemField.NAME);
        if (nameIndex != -1) {
          Rectangle colRect = item.getBounds(nameIndex);
          linkRect = new Rectangle(linkRect.x, linkRect.y,
            linkRect.width, linkRect.height);
          linkRect.x += colRect.x;
          linkRect.y += colRect.y;
        }
      }

      if (((linkRect != null) && linkRect.contains(point))
        || ((item.getData("file") != null) && (findColumnIndex(ItemField.FAVORITE) != -1) //$NON-NLS-1$
          && item.getBounds(findColumnIndex(ItemField.FAVORITE))
            .contains(point))) {
        if (this.table.getCursor() != this.linkCursor) {
          this.table.setCursor(this.linkCursor);
        }
        return;
      }
    }
    if (this.table.getCursor() != getCursor()) {
      this.table.setCursor(getCursor());
    }
  }

  /**
   * Shrinks the distance to 255 by factor i: 240 with i = 1.5 gives 255 - 15 / 1.5 = 245, and a
   * factor of 1 returns the input.
   */
  private int lighten(int within, double i) {
    // moves the color component towards white by factor i
    return 255 - (int) ((255 - within) / i);
  }

  /**
   * Header-style row showing the empty-group text; file, group and status are cleared, so
   * listeners see a group row without a group object.
   */
  void setEmptyGroupRow(TableItem item) {
    int col = findColumnIndex(ItemField.NAME);
    if (col != -1) {
      item.setText(col,
        Messages2.getString("DetailsView.EmptyGroup")); //$NON-NLS-1$
    }

    col = findColumnIndex(ItemField.SIZE);
    if (col != -1) {
      item.setText(col, ""); //$NON-NLS-1$
    }

    item.setData("isGroup", Boolean.TRUE); //$NON-NLS-1$
    item.setData("file", null); //$NON-NLS-1$
    item.setData("group", null); //$NON-NLS-1$
    item.setData("status", null); //$NON-NLS-1$
  }

  /**
   * Header row showing the group's title in the name column and its count text in the size column,
   * when those columns are present.
   */
  void setGroupRow(TableItem item, GroupNode group) {
    int col = findColumnIndex(ItemField.NAME);
    if (col != -1) {
      item.setText(col, group.getTitle());
    }

    col = findColumnIndex(ItemField.SIZE);
    if (col != -1) {
      item.setText(col, group.getCountText());
    }

    item.setData("file", null); //$NON-NLS-1$
    item.setData("isGroup", Boolean.TRUE); //$NON-NLS-1$
    item.setData("group", group); //$NON-NLS-1$
    item.setData("status", null); //$NON-NLS-1$
  }

  /**
   * Fills every shown column of a file row, then stores the row state read by the painting and
   * click listeners. Text keeps the default color only for navigable rows; in restore mode a
   * navigable shared row is still gray when the current group is a NavigationState. Columns not in
   * the table are skipped through findColumnIndex.
   */
  void setFileRow(TableItem item, FileRow file) {
    if (file.isNavigable()
      && (!Flags.restoreMode
        || !file.getActions().isShared()
        || !(this.context.getGroup() instanceof NavigationState))) {
      item.setForeground(null);
    } else {
      item.setForeground(this.theme.getDarkGray());
    }

    int col = findColumnIndex(ItemField.NAME);
    if (col != -1) {
      item.setText(col, file.getName());
    }

    col = findColumnIndex(ItemField.SIZE);
    if (col != -1) {
      item.setText(col, getSizeText(file));
    }

    col = findColumnIndex(ItemField.TYPE);
    if (col != -1) {
      item.setText(col, getTypeText(file));
    }

    col = findColumnIndex(ItemField.MODIFIED);
    if (col != -1) {
      item.setText(col, getModifiedText(file));
    }

    col = findColumnIndex(ItemField.INSERTION_DATE);
    if (col != -1) {
      item.setText(col, getInsertionDateText(file));
    }

    col = findColumnIndex(ItemField.COMMENTS);
    if (col != -1) {
      item.setText(col, getCommentsText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_APERTURE);
    if (col != -1) {
      item.setText(col, getApertureText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_EXPOSURE);
    if (col != -1) {
      item.setText(col, getExposureText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_ISO);
    if (col != -1) {
      item.setText(col, getIsoText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_MODEL);
    if (col != -1) {
      item.setText(col, getModelText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_FOCAL_LENGTH);
    if (col != -1) {
      item.setText(col, getFocalLengthText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_LENS);
    if (col != -1) {
      item.setText(col, getLensText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_RESOLUTION);
    if (col != -1) {
      item.setText(col, getResolutionText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_TAKEN);
    if (col != -1) {
      item.setText(col, getTakenText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_YEAR);
    if (col != -1) {
      item.setText(col, getYearText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_ARTIST);
    if (col != -1) {
      item.setText(col, getArtistText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_ALBUM);
    if (col != -1) {
      item.setText(col, getAlbumText(file));
    }

    col = findColumnIndex(ItemField.EXTRAS_GENRE);
    if (col != -1) {
      item.setText(col, getGenreText(file));
    }

    col = findColumnIndex(ItemField.OWNER);
    if (col != -1) {
      item.setText(col, getOwnerText(file));
    }

    col = findColumnIndex(ItemField.FAVORITE);
    if (col != -1) {
      item.setImage(col,
        isFavorite(file) ? this.favoriteIcon.getImage()
          : this.emptyFavoriteIcon.getImage());
    }

    col = findColumnIndex(ItemField.NOTIFICATION);
    if (col != -1) {
      // In the compact layout a row without news gets no image in this cell; other layouts use the
      // empty icon.
      item.setImage(col,
        (hasNews(file) ? this.newsIcon.getImage()
          : (compactLayout ? null : this.emptyIcon.getImage())));
    }

    col = findColumnIndex(ItemField.RESTRICTED);
    if (col != -1) {
      item.setImage(col,
        (isRestricted(file) ? this.adultIcon.getImage()
          : (compactLayout ? null : this.emptyIcon.getImage())));
    }

    // Clearing "image" makes getThumbnail rebuild it for the new file, and clearing "link" removes
    // a link area left from an earlier use of this item.
    item.setData("image", null); //$NON-NLS-1$
    item.setData("file", file); //$NON-NLS-1$
    item.setData("isGroup", null); //$NON-NLS-1$
    item.setData("group", null); //$NON-NLS-1$
    item.setData("link", null); //$NON-NLS-1$
    item.setData("status", file.getActions()); //$NON-NLS-1$
    // May store null when the file's sync status cannot be read.
    item.setData("fileStatus", syncStatusOf(file)); //$NON-NLS-1$
  }

  /**
   * The sync or backup state the name cell draws its overlay for (ItemPaintListener reads a
   * SyncStatus); none when it cannot be read.
   */
  private static SyncStatus syncStatusOf(FileRow file) {
    try {
      return file.getLocation();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    } catch (ElementException e) {
      return null;
    }
  }

  /**
   * A failed lookup counts as not restricted; hasNews and isFavorite below treat their failures
   * the same way.
   */
  private boolean isRestricted(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      return info.isHidden();
    } catch (ItemException e) {
      return false;
    }
  }

  private boolean hasNews(FileRow file) {
    try {
      return file.getRequestHandler().isAccepted();
    } catch (AccessDeniedException e) {
      return false;
    }
  }

  private boolean isFavorite(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      return info.isSubscribed();
    } catch (ItemException e) {
      return false;
    }
  }

  /**
   * The count is shown only when positive; zero and failed lookups both give an empty cell.
   */
  private String getCommentsText(FileRow file) {
    int commentCount = -1;
    try {
      AbstractItemNode info = file.getEntity();
      commentCount = info.getCommentCount();
    } catch (ItemException e) {
      commentCount = -1;
    }

    if (commentCount > 0) {
      return Integer.toString(commentCount);
    }

    return ""; //$NON-NLS-1$
  }

  /**
   * Across these getters, a ItemException shows "..." and missing data shows an empty string.
   * Users show no size. Entity nodes show an item count only in the listed states and are blank
   * otherwise. Any other node shows its content for the visible revision.
   */
  private String getSizeText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      if (info instanceof RemoteUser) {
        return ""; //$NON-NLS-1$
      } else if (info instanceof Folder2) {
        // A folder shows its item count in restore mode when the current version is viewed, or
        // when the time machine filter is inactive or not before the latest; otherwise the cell is
        // blank.
        if ((Flags.restoreMode && ((BrowserWindow2) this.context
          .getMainFacade().getListener()).isCurrentVersion())
          || !this.context.getTimeMachineFilter().isActive()
          || !this.context.getTimeMachineFilter().isBeforeLatest()) {
          return Messages2.getString("DetailsView.NofItems", //$NON-NLS-1$
            Long.valueOf(info.getSize()));
        } else {
          return ""; //$NON-NLS-1$
        }
      } else {
        // Content is taken for the filter's effective timestamp, so it follows the revision being
        // viewed.
        return info.getContent(this.context.getTimeMachineFilter()
          .getEffectiveTimeStamp());
      }
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  /**
   * Picks a label by node kind: public or private group folder, member with role name in a groups
   * view, backup folder, sync folder, or the generic kind name, then appends the lowercased
   * extension. Any ItemException gives "...".
   */
  private String getTypeText(FileRow file) {
    try {
      String typeString = null;
      String extension = null;
      AbstractItemNode info = file.getEntity();

      extension = info.getNameObject().getExtensionWithDot();

      if (info instanceof GroupFolder) {
        boolean isPublic = ((GroupFolder) info).isPublic();
        if (isPublic) {
          typeString = Messages2.getString("DetailsFacade.26"); //$NON-NLS-1$
        } else {
          typeString = Messages2.getString("DetailsFacade.27"); //$NON-NLS-1$
        }
      } else if (info instanceof RemoteUser
        && this.context.getGroup().getKind() == ViewType.GROUPS_GROUP) {
        // The role name is looked up only for RelationValue roles in new groups; a missing member
        // is logged and the plain type is used, an interruption restores the flag, and an
        // ItemException leaves roleName null.
        ValueList role = file.getItem().getListener();
        String roleName = null;
        if (role instanceof RelationValue) {
          try {
            GroupFolder group = (GroupFolder) this.context.getGroup()
              .getShortcutTarget();
            if (group.isNewGroup()) {
              GroupMember member = group.getMember(
                ((RelationValue) role).getEntryId());
              if (member != null) {
                roleName = member.getName();
              } else {
                log.error(
                  "@jordan nonexistent role. Group: " //$NON-NLS-1$
                    + this.context.getGroup()
                      .getShortcutTarget()
                    + " - user: " + file.getItem() //$NON-NLS-1$
                    + " - rolekey: " //$NON-NLS-1$
                    + ((RelationValue) role).getEntryId());
              }
            }
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          } catch (ItemException e) {
          }
        }
        if (roleName != null) {
          // With a role the label reads "T (R)" for type name T and role name R.
          typeString = Messages2.format("{0} ({1})", //$NON-NLS-1$
            FileTypes.getTypeName((byte) 5), roleName);
        } else {
          typeString = FileTypes.getTypeName((byte) 5);
        }
      } else if (info instanceof RemoteFolder
        && info.getBackupConfig() != null) {
        typeString = Messages2
          .getString("DetailsView.BackupFolder"); //$NON-NLS-1$
      } else if (info instanceof RemoteFolder
        && info.isSynchronized()) {
        typeString = Messages2.getString("DetailsView.SyncFolder"); //$NON-NLS-1$
      } else {
        typeString = FileTypes.getTypeName(info.getKind());
      }

      // The dot of the extension is dropped and the rest is lowercased. Example:
      // extension ".JPG" on a type name T gives "T (jpg)".
      if (extension.length() != 0) {
        typeString += " (" + extension.substring(1).toLowerCase() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
      }
      return typeString;
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  /**
   * Only ManagedFile nodes show a date, the version at the filter's effective timestamp; other
   * nodes are blank and failed lookups show "...".
   */
  private String getInsertionDateText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();

      if (info instanceof ManagedFile) {
        try {
          return Formatter.formatDateTime(
            ((ManagedFile) info).getVersionAt(
              this.context.getTimeMachineFilter().getEffectiveTimeStamp()));
        } catch (ItemException e) {
          return "..."; //$NON-NLS-1$
        }
      }
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }

    return ""; //$NON-NLS-1$
  }

  /**
   * Unlike the insertion date, every node kind shows a modified timestamp here.
   */
  private String getModifiedText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      return Formatter.formatTimestamp(info
        .getVersionAt(this.context.getTimeMachineFilter().getEffectiveTimeStamp()));
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  /**
   * The image metadata getters through getTakenText show text only when the owner info is
   * CloudDetails; a null field gives a blank cell.
   */
  private String getApertureText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof CloudDetails)) {
        return ""; //$NON-NLS-1$
      }
      String apertureString = ((CloudDetails) details)
        .getAperture();
      if (apertureString == null) {
        return ""; //$NON-NLS-1$
      }
      return apertureString;
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  private String getExposureText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof CloudDetails)) {
        return ""; //$NON-NLS-1$
      }
      String exposureString = ((CloudDetails) details).getExposure();
      if (exposureString == null) {
        return ""; //$NON-NLS-1$
      }
      return exposureString;
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  private String getIsoText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof CloudDetails)) {
        return ""; //$NON-NLS-1$
      }
      String isoString = ((CloudDetails) details).getIso();
      if (isoString == null) {
        return ""; //$NON-NLS-1$
      }
      return isoString;
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  private String getFocalLengthText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof CloudDetails)) {
        return ""; //$NON-NLS-1$
      }
      String focalLengthString = ((CloudDetails) details)
        .getFocalLength();
      if (focalLengthString == null) {
        return ""; //$NON-NLS-1$
      }
      return focalLengthString;
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  private String getModelText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof CloudDetails)) {
        return ""; //$NON-NLS-1$
      }
      String modelString = ((CloudDetails) details).getModel();
      if (modelString == null) {
        return ""; //$NON-NLS-1$
      }
      return modelString;
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  private String getLensText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof CloudDetails)) {
        return ""; //$NON-NLS-1$
      }
      String lensString = ((CloudDetails) details).getLens();
      if (lensString == null) {
        return ""; //$NON-NLS-1$
      }
      return lensString;
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  /**
   * Both sides must be non-zero: 4000 and 3000 give "4000x3000", while a width of 0 gives a blank
   * cell.
   */
  private String getResolutionText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof CloudDetails)) {
        return ""; //$NON-NLS-1$
      }
      if (((CloudDetails) details).getWidth() == 0
        || ((CloudDetails) details).getHeight() == 0) {
        return ""; //$NON-NLS-1$
      }
      return ((CloudDetails) details).getWidth() + "x" //$NON-NLS-1$
        + ((CloudDetails) details).getHeight();
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  /**
   * A taken time of 0 is treated as unset and shown blank.
   */
  private String getTakenText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof CloudDetails)) {
        return ""; //$NON-NLS-1$
      }
      if (((CloudDetails) details).getTakenTime() == 0) {
        return ""; //$NON-NLS-1$
      }
      return Formatter
        .formatDateTime(((CloudDetails) details).getTakenTime());
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  /**
   * The music getters through getGenreText need TextDetails; a year of 0 is treated as unset.
   */
  private String getYearText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof TextDetails)) {
        return ""; //$NON-NLS-1$
      }
      if (((TextDetails) details).getYear() == 0) {
        return ""; //$NON-NLS-1$
      }
      return String.valueOf(((TextDetails) details).getYear());
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  private String getArtistText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof TextDetails)) {
        return ""; //$NON-NLS-1$
      }
      if (((TextDetails) details).getArtist() == null) {
        return ""; //$NON-NLS-1$
      }
      return ((TextDetails) details).getArtist();
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  private String getAlbumText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof TextDetails)) {
        return ""; //$NON-NLS-1$
      }
      if (((TextDetails) details).getAlbum() == null) {
        return ""; //$NON-NLS-1$
      }
      return ((TextDetails) details).getAlbum();
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  private String getGenreText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      ExtrasHolder2 details = info.getOwnerInfo();
      if (!(details instanceof TextDetails)) {
        return ""; //$NON-NLS-1$
      }
      if (((TextDetails) details).getGenre() == null) {
        return ""; //$NON-NLS-1$
      }
      return ((TextDetails) details).getGenre();
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  /**
   * Only ManagedFile nodes show an owner, the display name of their owner folder.
   */
  private String getOwnerText(FileRow file) {
    try {
      AbstractItemNode info = file.getEntity();
      if (!(info instanceof ManagedFile)) {
        return ""; //$NON-NLS-1$
      }
      return info.getOwnerFolder().getDisplayName();
    } catch (ItemException e) {
      return "..."; //$NON-NLS-1$
    }
  }

  /**
   * Hands the selected file rows to the context in selection order, skipping header rows whose
   * entry is null.
   */
  final void openSelection() {
    int[] selection = this.table.getSelectionIndices();
    List<FileRow> actionItems = new ArrayList<FileRow>();
    List<FileRow> items = getItems();
    for (int item : selection) {
      if (item >= 0 && item <= items.size()) {
        FileRow file = items.get(item);
        if (file != null) {
          actionItems.add(file);
        }
      }
    }
    this.context
      .selectRows(actionItems.toArray(new FileRow[actionItems.size()]));
  }

  /**
   * Flattens the groups into the row list; a null header is inserted before each non-empty group
   * only when at least two groups have visible files. Example: groups with 0, 4 and 2 visible
   * files give [null, 4 files, null, 2 files], while a single non-empty group gives just its
   * files. The counting loop stops at the second non-empty group.
   */
  private List collectRows() {
    List<FileRow> actionItems = new ArrayList<FileRow>();
    boolean bShowGroups = false;
    // group headers are only shown when more than one group has visible files
    TreeNode[] groups = this.context.getRowsFor(ViewMode.DETAIL);
    if (groups.length > 1) {
      int groupCount = 0;
      for (TreeNode group : groups) {
        if (group instanceof GroupNode) {
          List<FileRow> visibleItems = getVisibleFiles(
            (GroupNode) group);
          if (visibleItems.size() > 0 && ++groupCount > 1) {
            break;
          }
        }
      }
      bShowGroups = groupCount > 1;
    }
    for (TreeNode group : groups) {
      if (group instanceof GroupNode) {
        // visible files of this group
        List<FileRow> itemSet = getVisibleFiles(
          (GroupNode) group);

        // a null entry marks a group header row
        if (bShowGroups && itemSet.size() > 0) {
          actionItems.add(null);
        }
        actionItems.addAll(itemSet);
      }
    }
    return actionItems;
  }

  final List<FileRow> getItems() {
    return this.items;
  }

  /**
   * Children whose state is anything other than NOTOK, in their original order.
   */
  private List getVisibleFiles(GroupNode group) {
    ArrayList<FileRow> files = group.getChildren();
    List visible = new ArrayList();
    for (FileRow file : files) {
      if (file.state != LoadState.NOTOK) {
        visible.add(file);
      }
    }
    return visible;
  }

  /**
   * Frees the icon handles and the cursor, nulling each so a repeated call skips them, then
   * releases the retain taken in reloadItems for every listed row and empties the list.
   */
  @Override
  public void widgetDisposed(DisposeEvent e) {
    if (this.favoriteIcon != null) {
      this.favoriteIcon.dispose();
      this.favoriteIcon = null;
    }
    if (this.emptyFavoriteIcon != null) {
      this.emptyFavoriteIcon.dispose();
      this.emptyFavoriteIcon = null;
    }
    if (this.notificationIcon != null) {
      this.notificationIcon.dispose();
      this.notificationIcon = null;
    }
    if (this.newsIcon != null) {
      this.newsIcon.dispose();
      this.newsIcon = null;
    }
    if (this.commentIcon != null) {
      this.commentIcon.dispose();
      this.commentIcon = null;
    }
    if (this.uploadIcon != null) {
      this.uploadIcon.dispose();
      this.uploadIcon = null;
    }
    if (this.downloadIcon != null) {
      this.downloadIcon.dispose();
      this.downloadIcon = null;
    }
    if (this.tickIcon != null) {
      this.tickIcon.dispose();
      this.tickIcon = null;
    }
    if (this.linkCursor != null) {
      this.linkCursor.dispose();
      this.linkCursor = null;
    }
    if (this.adultIcon != null) {
      this.adultIcon.dispose();
      this.adultIcon = null;
    }
    if (this.emptyIcon != null) {
      this.emptyIcon.dispose();
      this.emptyIcon = null;
    }
    if (this.trashIcon != null) {
      this.trashIcon.dispose();
      this.trashIcon = null;
    }
    if (this.linkIcon != null) {
      this.linkIcon.dispose();
      this.linkIcon = null;
    }
    if (this.deleteIcon != null) {
      this.deleteIcon.dispose();
      this.deleteIcon = null;
    }
    if (this.progressIcon != null) {
      this.progressIcon.dispose();
      this.progressIcon = null;
    }
    if (this.modifiedIcon != null) {
      this.modifiedIcon.dispose();
      this.modifiedIcon = null;
    }
    if (this.upToDateIcon != null) {
      this.upToDateIcon.dispose();
      this.upToDateIcon = null;
    }
    for (FileRow item : this.items) {
      if (item != null) {
        item.release();
      }
    }
    this.items.clear();
  }

  public void grabFocus() {
    this.table.setFocus();
  }

  /**
   * Index of the first row for which isSameEntry matches, or -1 when item is null or nothing
   * matches.
   */
  private int indexOfItem(ViewItem item) {
    if (item != null) {
      List<FileRow> items = getItems();
      for (int i = 0; i < items.size(); i++) {
        FileRow file = items.get(i);
        if (file != null && item.isSameEntry(file)) {
          return i;
        }
      }

      return -1;
    } else {
      return -1;
    }
  }

  /**
   * All rows whose item id equals the node's id; the same item can be listed under more than one
   * group, so several rows may match.
   */
  private List<Integer> rowsOf(Item node) {
    List<Integer> rows = new ArrayList<Integer>();
    if (node != null) {
      List<FileRow> items = getItems();
      for (int i = 0; i < items.size(); i++) {
        FileRow file = items.get(i);
        if (file != null
          && node.getId().equals(file.getItem().getId())) {
          rows.add(Integer.valueOf(i));
        }
      }
      return rows;
    } else {
      return rows;
    }
  }

  /**
   * SWT's Table.select adds the row to the existing selection instead of replacing it.
   */
  public void setPageLink(ViewItem item) {
    int i = indexOfItem(item);
    if (i > -1) {
      this.table.select(i);
    }
  }

  /**
   * Replaces the notice panel content with one block per RelationItem child of each
   * LinkListBuilder group: name label, link, optional quoted text, and buttons. The panel is
   * hidden and excluded from layout when no note was built.
   */
  private void rebuildDetailNotices() {
    for (Control control : this.detailsPanel.getChildren()) {
      control.dispose();
    }

    boolean needsLayout = false;
    TreeNode[] groups = this.context.getRowsFor(ViewMode.DETAIL);
    for (TreeNode group : groups) {
      if (group instanceof LinkListBuilder) {
        Iterator iterat = ((LinkListBuilder) group).getChildren()
          .iterator();
        // The loop's update clause sets needsLayout after each note, so it ends true exactly when
        // at least one note was built.
        for (; iterat.hasNext(); needsLayout = true) {
          final RelationItem note = (RelationItem) iterat.next();
          Composite groupComposite = new Composite(this.detailsPanel,
            SWT.NONE);
          groupComposite.setLayoutData(
            new GridData(SWT.FILL, SWT.FILL, true, false));
          GridLayout gl = new GridLayout();
          gl.marginWidth = 0;
          gl.marginHeight = 0;
          groupComposite.setLayout(gl);
          final Label label = WidgetFactory.createLabel(groupComposite,
            SWT.NONE);
          label.setText(WidgetFactory.escapeMnemonics(note.getName()));
          label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

          final Link link = WidgetFactory.createLink(groupComposite,
            SWT.NONE);
          link.setText(note.getMessage());
          link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
          link.addSelectionListener(
            new OpenSelectionListener(this, note));
          if (note.getQuotedMessage() != null) {
            Label quoteLabel = WidgetFactory.createLabel(groupComposite,
              SWT.NONE);
            quoteLabel.setText(WidgetFactory
              .escapeMnemonics(note.getQuotedMessage()));
            quoteLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
          }

          Composite buttonPanel = new Composite(groupComposite, SWT.NONE);
          buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
          // One column when there is only an accept button, two equal columns when ignore text
          // also exists.
          GridLayout buttonLayout = new GridLayout(
            note.getIgnoreText() == null ? 1 : 2, true);
          buttonLayout.marginWidth = 0;
          buttonLayout.marginHeight = 0;
          buttonPanel.setLayout(buttonLayout);

          if (note.getIgnoreText() == null) {
            final Button button = WidgetFactory.createButton(buttonPanel,
              SWT.PUSH);
            button.setText(note.getAccept());
            button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            button.addSelectionListener(
              new AcceptSelectionListener(this, note));
          } else {
            final Button acceptButton = WidgetFactory.createButton(buttonPanel,
              SWT.PUSH);
            acceptButton.setText(note.getAccept());
            acceptButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            acceptButton.addSelectionListener(
              new AcceptListener(this, note));
            final Button ignoreButton = WidgetFactory.createButton(buttonPanel,
              SWT.PUSH);
            ignoreButton.setText(note.getIgnoreText());
            ignoreButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            ignoreButton.addSelectionListener(
              new IgnoreListener(this, note));
          }
          // The one-pixel separator goes only between notes of the same group, never after the
          // last one.
          if (iterat.hasNext()) {
            Label separator = WidgetFactory.createLabel(groupComposite,
              SWT.NONE);
            separator.setBackground(separator.getDisplay()
              .getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            GridData gd = new GridData(SWT.FILL,
              SWT.TOP, true, false);
            gd.verticalIndent = 1;
            gd.heightHint = 1;
            separator.setLayoutData(gd);
          }
        }
      }
    }

    // exclude is set along with visibility so GridLayout gives a hidden panel no space; laying out
    // the parent with the changed panel then updates its size.
    if (needsLayout) {
      this.detailsPanel.setVisible(true);
      ((GridData) this.detailsPanel.getLayoutData()).exclude = false;
    } else {
      this.detailsPanel.setVisible(false);
      ((GridData) this.detailsPanel.getLayoutData()).exclude = true;
    }
    this.detailsPanel.layout(true);
    this.detailsPanel.getParent()
      .layout(new Control[] { this.detailsPanel });
  }

  /**
   * For each OpenInfoItem group with a non-empty message, adds a wrapping link; when help text
   * exists, the link and a close image label share a two-column composite. Returns at once in
   * restore mode, where messagePanel is never created.
   */
  private void rebuildMessagePanel() {

    if (Flags.restoreMode) {
      return;
    }

    for (Control control : this.messagePanel.getChildren()) {
      control.dispose();
    }
    boolean needsLayout = false;

    TreeNode[] groups = this.context.getRowsFor(ViewMode.DETAIL);
    for (TreeNode group : groups) {
      if (!(group instanceof OpenInfoItem)) {
        continue;
      }
      final ActionItem item = group.getLabel();
      if (item.getMessage().length() > 0) {
        Composite gridComposite = this.messagePanel;
        if (item.getHelpText() != null) {
          gridComposite = new Composite(this.messagePanel, SWT.NONE);
          gridComposite.setLayoutData(
            new GridData(SWT.FILL, SWT.FILL, true, false));
          GridLayout gl = new GridLayout(2, false);
          gl.marginHeight = 0;
          gl.marginWidth = 0;
          gridComposite.setLayout(gl);
        }
        final Link link = WidgetFactory.createLink(gridComposite,
          SWT.WRAP);
        hookControl(link);
        link.setForeground(
          link.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
          false));
        link.setText(item.getMessage());
        link.addSelectionListener(new TextSubmitListener(this, item));
        needsLayout = true;

        if (item.getHelpText() != null) {
          // An image is loaded per message and freed by ResourceDisposeListener when its composite
          // is disposed, which the next rebuild does.
          final ImageHandle img = new ImageLoader("close.png") //$NON-NLS-1$
            .load();
          gridComposite.addDisposeListener(
            new ResourceDisposeListener(this, img));
          final Label label = WidgetFactory.createLabel(gridComposite,
            SWT.FLAT);
          label.setImage(img.getImage());
          label.setToolTipText(item.getHelpText());
          label.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP,
            false, false));
          label.addMouseListener(
            new ArmedLabelClickListener(this, label, item));
        }
      }
    }

    if (needsLayout) {
      this.messagePanel.setVisible(true);
      ((GridData) this.messagePanel.getLayoutData()).exclude = false;
    } else {
      this.messagePanel.setVisible(false);
      ((GridData) this.messagePanel.getLayoutData()).exclude = true;
    }
    this.messagePanel.layout(true);
    this.messagePanel.getParent()
      .layout(new Control[] { this.messagePanel });
  }

  /**
   * Replaces the rows with a fresh collectRows result and makes the virtual table fetch every row
   * again. New rows are retained before old ones are released, so a row present in both lists
   * keeps a hold throughout. renderedRows is emptied, and the selection and sort indicator are
   * then restored.
   */
  private void reloadItems() {
    List<FileRow> old = this.items; // released after the new list is retained
    List<FileRow> items = collectRows();
    for (FileRow file : items) {
      if (file != null) {
        file.retain();
      }
    }
    this.items = items;
    renderedRows.clear();
    // With an unchanged count only clearAll is needed; otherwise the item count is set first so
    // the table has one item per row.
    if (getItems().size() == this.table.getItemCount()) {
      table.clearAll();
    } else {
      this.table.setItemCount(getItems().size());
      this.table.clearAll();
    }

    restoreSelection();
    updateSortIndicator();

    for (FileRow file : old) {
      if (file != null) {
        file.release();
      }
    }
  }

  /**
   * Maps the context's remembered selection to row indexes in the current list, keeps selected
   * group header rows, and calls setSelection only when the resulting set differs from the current
   * one.
   */
  private void restoreSelection() {
    Selection recentSelection = this.context.getSelectionState();
    List<Integer> rows = new ArrayList<Integer>();
    ViewItem[] actionItems = recentSelection.getItems();
    for (int i = 0; i < actionItems.length; i++) {
      final int idx = indexOfItem(actionItems[i]);
      if (idx > -1 && idx < this.table.getItemCount()) {
        rows.add(Integer.valueOf(idx));
      }
    }

    for (int idx : selectedEmptyRows()) {
      rows.add(Integer.valueOf(idx));
    }

    int[] selectionIndices = new int[rows.size()];
    for (int i = 0; i < rows.size(); i++) {
      selectionIndices[i] = rows.get(i);
    }
    if (!sameIndices(this.table.getSelectionIndices(),
      selectionIndices)) {
      this.table.setSelection(selectionIndices);
    }
  }

  /**
   * Selected indexes whose entry is null, the group header rows, which restoreSelection cannot
   * find through indexOfItem.
   */
  private int[] selectedEmptyRows() {
    int[] selection = this.table.getSelectionIndices();
    List<Integer> rows = new ArrayList<Integer>();
    List<FileRow> items = getItems();
    for (int item : selection) {
      if (item < items.size() && items.get(item) == null) {
        rows.add(Integer.valueOf(item));
      }
    }
    int[] rowIndices = new int[rows.size()];
    for (int i = 0; i < rows.size(); i++) {
      rowIndices[i] = rows.get(i);
    }

    return rowIndices;
  }

  /**
   * True when both have the same length and each element of the first occurs in the second,
   * ignoring order: [3, 1] and [1, 3] match.
   */
  private boolean sameIndices(int[] is, int[] is2) {
    if (is.length != is2.length) {
      return false;
    }
    for (int i : is) {
      boolean found = false;
      for (int j : is2) {
        if (j == i) {
          found = true;
          break;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }

  private void updateSortIndicator() {
    if (this.table.isDisposed()) {
      return;
    }

    // The column is found for the key or for its reverse; direction is DOWN for a reversed key. If
    // neither has a column, null is set and no column shows the indicator.
    SortKey sortBy = this.context.getSortOrder();

    TableColumn column = this.sortColumns.get(sortBy) != null
      ? this.sortColumns.get(sortBy)
      : this.sortColumns.get(sortBy.reverse());
    this.table.setSortColumn(column);
    this.table.setSortDirection(
      sortBy.isReverse() ? SWT.DOWN : SWT.UP);
  }

  /**
   * Full rebuild of notices, messages and rows, then scrolls back to the first row.
   */
  public void onChanged() {
    rebuildDetailNotices();
    rebuildMessagePanel();
    reloadItems();
    this.table.setTopIndex(0);
  }

  /**
   * Refreshes only the already rendered rows of the given nodes. A null array or a single null
   * entry triggers a full reload, as does an IllegalArgumentException from clear.
   */
  private void clearRows(Item[] nodes) {
    if (nodes != null && (nodes.length != 1 || nodes[0] != null)) {
      TIntArrayList rows = new TIntArrayList();
      for (Item node : nodes) {
        for (int i : rowsOf(node)) {
          if (i != -1 && i <= this.table.getItemCount()
            && this.renderedRows.contains(Integer.valueOf(i))) {
            rows.add(i);
          }
        }
      }
      try {
        this.table.clear(rows.toNativeArray());
      } catch (IllegalArgumentException e) {
        reloadItems();
      }
    } else {
      reloadItems();
    }
  }

  /**
   * Ignored once the table is disposed.
   */
  public void setEntries(Item[] entrys) {
    if (this.table.isDisposed()) {
      return;
    }
    clearRows(entrys);
  }

  /**
   * Re-applies the context's remembered selection to the current rows.
   */
  public void clearEntries() {
    restoreSelection();
  }

  /**
   * Same rebuild as onChanged but in a different order and without scrolling back to the top.
   */
  public void enableNext() {
    if (this.table.isDisposed()) {
      return;
    }
    rebuildDetailNotices();
    reloadItems();
    rebuildMessagePanel();
  }

  /**
   * Rebuilds only the message panel, leaving rows and notices as they are.
   */
  public void updateLayout() {
    if (this.table.isDisposed()) {
      return;
    }
    rebuildMessagePanel();
  }

  @Override
  public void enablePrevious() {
    throw new LoginEncodingException();
  }

  /**
   * Returns the table rather than this composite.
   */
  public Control getControl() {
    return table;
  }
}
