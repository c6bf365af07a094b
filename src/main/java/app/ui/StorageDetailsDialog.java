package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Storage details dialog.
 */
public class StorageDetailsDialog extends AbstractDialog {

  /** color cache for bar backgrounds */
  private final Map backgroundColors = new HashMap();

  /** color cache for bar foregrounds */
  private final Map foregroundColors = new HashMap();

  /** purchases table */
  Table purchasesTable;

  /** codes table */
  Table codesTable;

  /** invitations table */
  Table invitationsTable;

  /** true if dialog contains expired items */
  private boolean hasExpiredItems;

  /** expired checkbox */
  Button expiredCheckbox;

  /**
   * Creates an instance of this class
   * 
   * @param parent The parent shell
   * @param model The dialog data model
   */
  public StorageDetailsDialog(Shell parent, final StorageDetailsPage model) {
    super(parent, model);
  }

  protected Shell createShell(final Shell parentShell, final StorageDetailsPage dialogModel, final int style) {
    final Shell shell = super.createShell(parentShell, dialogModel, style);
    // The shell cannot be shrunk below 560 by 480 pixels.
    shell.setMinimumSize(560, 480);
    return shell;
  }

  /**
   * Creates the contents of this pane.
   * 
   * @param composite Parent widget
   * @param dialogModel Dialog model
   */
  protected void buildContents(final Composite composite, final StorageDetailsPage dialogModel) {

    composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    composite.setLayout(new GridLayout(1, false));

    addSummary(composite);

    // One listener instance is shared by every table. Any table's resize resizes the columns of
    // all of them.
    ControlAdapter resizeListener = new TableResizeListener(this);

    // A section and its table exist only when the matching flag is set. The other table fields
    // stay null, and resizeColumns accepts null.
    if (((StorageDetailsPage) getContext()).isPurchased()) {
      addPurchasesSection(composite, resizeListener);
      resizeColumns(purchasesTable);
    }

    if (((StorageDetailsPage) getContext()).isBase()) {
      addCodesSection(composite, resizeListener);
      resizeColumns(codesTable);
    }

    if (((StorageDetailsPage) getContext()).isCoded()) {
      addInvitationsSection(composite, resizeListener);
      resizeColumns(invitationsTable);
    }

    // The fill methods above set hasExpiredItems, so they must run before this check. The checkbox
    // appears only if some item has expired, whether shown or hidden.
    if (hasExpiredItems) {
      expiredCheckbox = new Button(composite, SWT.CHECK);
      expiredCheckbox.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, false, false));
      expiredCheckbox.setFont(FontCache.getInstance().getSystemFont());
      expiredCheckbox.setSelection(false);
      expiredCheckbox.setText(Messages2.getString("StorageDetails.expiredItems")); //$NON-NLS-1$
      expiredCheckbox.addSelectionListener(new ExpiredToggleListener(this));
    }
  }

  /**
   * Adds the storage summary widgets to this pane.
   * 
   * @param parent Parent widget
   */
  private void addSummary(Composite parent) {
    final Label title = WidgetFactory.createLabel(parent, SWT.NONE);
    GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    data.verticalIndent = 20;
    title.setLayoutData(data);
    title.setFont(FontCache.getInstance().getBoldFont());
    title.setText(Messages2.getString("StorageDetails.summary", Formatter.formatSize(((StorageDetailsPage) getContext())
        .getStorage().getTotalSpace()))); //$NON-NLS-1$

    final Label bar = new Label(parent, SWT.NONE);
    GridData barLayoutData = new GridData(GridData.FILL, SWT.TOP, true, false);
    // The height of 26 matches the 26-pixel outline drawn by UsageBarPaintListener.
    barLayoutData.heightHint = 26;
    bar.setLayoutData(barLayoutData);
    bar.addPaintListener(new UsageBarPaintListener(this));

    final Label legend = new Label(parent, SWT.NONE);
    GridData legendLayoutData = new GridData(GridData.FILL, SWT.TOP, true, false);
    legendLayoutData.heightHint = 40;
    legend.setLayoutData(legendLayoutData);
    legend.addPaintListener(new StorageDetailsPainter(this));
  }

  /**
   * Gets a cached bar color.
   * 
   * @param element the bar element
   * @param highlight TRUE if foreground color, FALSE if background
   * @return the color object
   */
  Color colorFor(final GroupColor element, final boolean highlight) {
    // Colors are created on first use, one per element and per highlight flag, and kept until
    // widgetDisposed frees them. Every Color made here must go into one of the maps, or it is
    // never disposed.
    if (highlight) {
      if (foregroundColors.get(element) == null) {
        foregroundColors.put(element, new Color(getDisplay(), element.getRed(highlight), element.getGreen(highlight), element.getBlue(highlight)));
      }
      return (Color) foregroundColors.get(element);
    }
    if (backgroundColors.get(element) == null) {
      backgroundColors.put(element, new Color(getDisplay(), element.getRed(highlight), element.getGreen(highlight), element.getBlue(highlight)));
    }
    return (Color) backgroundColors.get(element);
  }

  /**
   * Adds widgets of the purchases section to this pane.
   * 
   * @param parent Parent widget
   * @param resizeListener Table resize listener
   */
  private void addPurchasesSection(Composite parent, ControlAdapter resizeListener) {
    addSectionHeader(parent, Messages2.getString("StorageDetails.purchases", //$NON-NLS-1$
        Formatter.formatSize(((StorageDetailsPage) getContext()).getStorage().sumSecondary())));
    purchasesTable = createTable(parent, resizeListener);

    // Create columns
    new TableColumn(purchasesTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colDate")); //$NON-NLS-1$
    new TableColumn(purchasesTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colExp")); //$NON-NLS-1$
    new TableColumn(purchasesTable, SWT.NONE).setText(Messages2.getString("StorageDetails.colPaid")); //$NON-NLS-1$
    new TableColumn(purchasesTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colStorage")); //$NON-NLS-1$

    fillPurchases(false);
  }

  /**
   * Populates purchases table from the model.
   * 
   * @param showExpired TRUE to include expired items
   */
  final void fillPurchases(boolean showExpired) {
    // The table is cleared first so the expired toggle can refill it.
    purchasesTable.removeAll();
    List purchases = ((StorageDetailsPage) getContext()).getSortedItems();
    for (Iterator i = purchases.iterator(); i.hasNext();) {
      Purchase purchase = (Purchase) i.next();
      // Only items with a price above zero are listed here.
      if (purchase.getPriceCents() <= 0) {
        continue;
      }
      // Expired items that are hidden still set hasExpiredItems, so the checkbox is offered even
      // when no expired row is shown.
      if (showExpired || purchase.isValid()) {

        TableItem item = new TableItem(purchasesTable, SWT.NONE);
        item.setText(0, Formatter.formatTimestamp(purchase.getPurchaseDate()));
        item.setText(1, Formatter.formatTimestamp(purchase.getExpiryDate()));
        // Integer division drops the cents: 1999 shows as 19 followed by the currency.
        item.setText(2, Integer.toString(purchase.getPriceCents() / 100) + " " + purchase.getCurrency().toString()); //$NON-NLS-1$
        item.setText(3, Formatter.formatSize(purchase.getValueBytes()));
        // Expired rows stay listed but are grayed.
        if (!purchase.isValid()) {
          hasExpiredItems = true;
          item.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
        }
      } else if (!purchase.isValid()) {
        hasExpiredItems = true;
      }
    }
  }

  /**
   * Adds widgets of the codes section to this pane.
   * 
   * @param parent Parent widget
   * @param resizeListener Table resize listener
   */
  private void addCodesSection(Composite parent, ControlAdapter resizeListener) {
    addSectionHeader(parent, Messages2.getString("StorageDetails.codes.table", Formatter //$NON-NLS-1$
        .formatSize(((StorageDetailsPage) getContext()).getStorage().sumPrimary())));
    codesTable = createTable(parent, resizeListener);

    // Create columns
    new TableColumn(codesTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colDate")); //$NON-NLS-1$
    new TableColumn(codesTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colExp")); //$NON-NLS-1$
    new TableColumn(codesTable, SWT.NONE).setText(Messages2.getString("StorageDetails.colCode")); //$NON-NLS-1$
    new TableColumn(codesTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colStorage")); //$NON-NLS-1$

    fillCodes(false);
  }

  /**
   * Populates codes table from the model.
   * 
   * @param showExpired TRUE to include expired items
   */
  final void fillCodes(boolean showExpired) {
    codesTable.removeAll();
    List purchases = ((StorageDetailsPage) getContext()).getSortedItems();
    for (Iterator i = purchases.iterator(); i.hasNext();) {
      Purchase purchase = (Purchase) i.next();
      // A code row needs a promo code and a price of exactly zero, and must not be a
      // ReferralPurchase. Referrals go to the invitations table.
      if (purchase.getPromoCode() == null) {
        continue;
      }
      if (purchase.getPriceCents() != 0) { // Real purchase
        continue;
      }
      if (purchase instanceof ReferralPurchase) {
        continue;
      }
      if (showExpired || purchase.isValid()) {
        TableItem item = new TableItem(codesTable, SWT.NONE);
        item.setText(0, Formatter.formatTimestamp(purchase.getPurchaseDate()));
        item.setText(1, Formatter.formatTimestamp(purchase.getExpiryDate()));
        item.setText(2, purchase.getPromoCode());
        item.setText(3, Formatter.formatSize(purchase.getValueBytes()));
        if (!purchase.isValid()) {
          hasExpiredItems = true;
          item.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
        }
      } else if (!purchase.isValid()) {
        hasExpiredItems = true;
      }
    }
  }

  /**
   * Adds widgets of the invitations section to this pane.
   * 
   * @param parent Parent widget
   * @param resizeListener Table resize listener
   */
  private void addInvitationsSection(Composite parent, ControlAdapter resizeListener) {
    String invitationsTotal = Messages2.getString("StorageDetails.invitation.table", Formatter //$NON-NLS-1$
        .formatSize(((StorageDetailsPage) getContext()).getStorage().totalEarned()));
    // A positive usable space appends a second amount to the header.
    if (((StorageDetailsPage) getContext()).getUsableSpace() > 0) {
      // Alpha stage invites
      invitationsTotal += " " + Messages2.getString("StorageDetails.invitations.alpha", Formatter.formatSize(((StorageDetailsPage) getContext()).getUsableSpace())); //$NON-NLS-1$ //$NON-NLS-2$
    }
    addSectionHeader(parent, invitationsTotal);

    invitationsTable = createTable(parent, resizeListener);

    // Create columns
    new TableColumn(invitationsTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colDate")); //$NON-NLS-1$
    new TableColumn(invitationsTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colExp")); //$NON-NLS-1$
    new TableColumn(invitationsTable, SWT.NONE).setText(Messages2.getString("StorageDetails.colInvitedUser")); //$NON-NLS-1$
    new TableColumn(invitationsTable, SWT.NONE).setText(Messages2.getString("BuyingPreferences.colStorage")); //$NON-NLS-1$

    fillInvitations(false);
  }

  /**
   * Populates invitations table from the model.
   * 
   * @param showExpired TRUE to include expired items
   */
  final void fillInvitations(boolean showExpired) {
    invitationsTable.removeAll();
    boolean hasMissingUsers = false;
    List purchases = ((StorageDetailsPage) getContext()).getSortedItems();
    for (Iterator i = purchases.iterator(); i.hasNext();) {
      Purchase purchase = (Purchase) i.next();
      if (!(purchase instanceof ReferralPurchase)) {
        continue;
      }
      if (showExpired || purchase.isValid()) {
        ReferralPurchase dp = (ReferralPurchase) purchase;
        TableItem item = new TableItem(invitationsTable, SWT.NONE);
        item.setText(0, Formatter.formatTimestamp(purchase.getPurchaseDate()));
        item.setText(1, Formatter.formatTimestamp(purchase.getExpiryDate()));
        try {
          // The receiver lookup can throw. In that case the row shows "..." and a reload is
          // scheduled.
          item.setText(2, ItemManager.getRootStore().getChildByKey(dp.getReceiverKey()).getDisplayName());
        } catch (ItemException ie) {
          hasMissingUsers = true;
          item.setText(2, "..."); //$NON-NLS-1$
        }
        item.setText(3, Formatter.formatSize(purchase.getValueBytes()));
        if (!purchase.isValid()) {
          hasExpiredItems = true;
          item.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
        }
      } else if (!purchase.isValid()) {
        hasExpiredItems = true;
      }
    }

    // Schedule a reload when some users could not be resolved
    if (hasMissingUsers) {
      // Retries after 500 ms through StorageRefreshTask. hasMissingUsers is local, so every fill
      // that still misses a user schedules another retry.
      OverdueWatcher.INSTANCE.scheduleDelayed(500L, new StorageRefreshTask(this));
    }
  }

  /**
   * Adds a section header.
   * 
   * @param parent Parent
   * @param title Title
   */
  private void addSectionHeader(Composite parent, String title) {
    final Label header = WidgetFactory.createLabel(parent, SWT.NONE);
    GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    data.verticalIndent = 20;
    header.setLayoutData(data);
    header.setFont(FontCache.getInstance().getBoldFont());
    header.setText(title);
  }

  /**
   * Creates a table, properly positioned and sized, with a resize listener.
   * 
   * @param parent Parent
   * @param resizeListener Listener
   * @return created table
   */
  private Table createTable(Composite parent, ControlAdapter resizeListener) {
    Table table = WidgetFactory.createTable(parent, 68097);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
    GridData layout = new GridData(GridData.FILL, GridData.FILL, true, true);
    // The 250 pixels are split evenly by getFlagCount. Two flags give each table 125, and three
    // give 83 after integer division.
    layout.heightHint = 250 / ((StorageDetailsPage) getContext()).getFlagCount();
    table.setLayoutData(layout);
    table.addControlListener(resizeListener);

    return table;
  }

  /**
   * Resize all columns evenly across the table.
   * 
   * @param table Table
   */
  final void resizeColumns(final Table table) {
    // A null table belongs to a section that is not shown.
    if (table != null) {
      Rectangle rect = table.getParent().getClientArea();
      Point size = table.getSize();
      if (size.x == rect.width) {
        // Loop breaker -- internal resize triggers listener resize
        return;
      }

      // Takes 10 pixels more off the width from computeTableWidth. The table is then sized to that
      // width plus the scrollbar width.
      int width = computeTableWidth(table) - 10;
      int[] widths = computeColumnWidths(width);
      int scrollableWidth = width + table.getVerticalBar().getSize().x;
      // The order depends on direction. A table wider than the client area has its columns
      // narrowed before it shrinks. Otherwise the table widens before its columns grow.
      if (size.x > rect.width) {
        for (int i = 0; i < table.getColumnCount(); i++) {
          table.getColumn(i).setWidth(widths[i]);
        }
        table.setSize(scrollableWidth, size.y);
      } else {
        table.setSize(scrollableWidth, size.y);
        for (int i = 0; i < table.getColumnCount(); i++) {
          table.getColumn(i).setWidth(widths[i]);
        }
      }
    }
  }

  /**
   * Returns available width for the given table.
   * 
   * @param table Table
   * @return available width
   */
  private int computeTableWidth(Table table) {
    Rectangle rect = table.getParent().getClientArea();
    ScrollBar bar = table.getVerticalBar();

    // For example, client width 600, trim 4 and a 15-pixel scrollbar give 581.
    return rect.width - table.computeTrim(0, 0, 0, 0).width - bar.getSize().x;
  }

  /**
   * Returns proportional column widths that fit the given width.
   * 
   * @param width Width to fit the columns
   * @return column width array
   */
  private int[] computeColumnWidths(int width) {
    // The padding depends on the PlatformInfo version: 2 pixels for version 1, 10 otherwise.
    width -= (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) ? 2 : 10; // Padding
    // Columns 0, 1 and 3 take a fifth each, and the third column takes the rest. With 510 and a
    // version other than 1, the width becomes 500 and the columns 100, 100, 200 and 100.
    int totalWidth = width / 5;
    return new int[] {totalWidth, totalWidth, width - totalWidth * 3, totalWidth};
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
   */
  @Override
  public void widgetDisposed(final DisposeEvent ev) {
    // Free all bar colors
    for (Iterator i = backgroundColors.entrySet().iterator(); i.hasNext();) {
      // Cached colors are freed here, before the base dialog handles the dispose.
      Entry entry = (Entry) i.next();
      ((Color) entry.getValue()).dispose();
    }
    for (Iterator i = foregroundColors.entrySet().iterator(); i.hasNext();) {
      Entry entry = (Entry) i.next();
      ((Color) entry.getValue()).dispose();
    }
    super.widgetDisposed(ev);
  }

  /*
   * (non-Javadoc )
   * 
   * @see app.ui.AbstractDialog#createShell(org.eclipse.swt.widgets.Shell, app.ui.DialogFacade, int)
   */
  @Override
  protected Shell createShell(final Shell parentShell, final DialogFacade dialogModel, final int style) {
    // The dialog model must be a StorageDetailsPage, or the cast fails.
    return createShell(parentShell, (StorageDetailsPage) dialogModel, style);
  }

  /*
   * (non-Javadoc )
   * 
   * @see app.ui.AbstractDialog#createBody(org.eclipse.swt.widgets.Composite, app.ui.DialogFacade)
   */
  @Override
  protected void createBody(final Composite parent, final DialogFacade dialogModel) {
    buildContents(parent, (StorageDetailsPage) dialogModel);
  }
}
