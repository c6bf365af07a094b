/*
 * Builds a tab page that shows a usage bar, a member summary, a table of purchased quotas and a
 * field for redeeming voucher codes. All figures come from ManageGroupFacade, and refresh rereads
 * them after a redeem has run. The package-visible redeem widgets and methods are shared with the
 * listener classes, which handle voucher entry, focus, the expired filter and column resizing. The
 * expired-items checkbox exists only if some quota was expired when the panel was built.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class StoragePanel extends Composite {
    /**
     * Supplies the quota, purchase and member data, and reports the redeem's outcome through its
     * refresh state.
     */
    private final ManageGroupFacade model;
    private final StorageUsageBar usageBar;
    private final Label summaryLabel;
    private final Table purchaseTable;
    /**
     * This is null unless an expired purchase existed at construction; reloadPurchases treats null
     * as hiding expired rows.
     */
    private Button expiredCheckbox;
    /**
     * Package-visible so that the redeem listeners can read the field and enable or disable it.
     */
    final Text redeemText;
    final Button redeemButton;

    public StoragePanel(TabFolder folder, ManageGroupFacade model) {
        super(folder, 0);
        this.model = model;
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 20;
        layout.marginTop = 10;
        layout.marginBottom = 0;
        setLayout(layout);
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Label label = WidgetFactory.createLabel(this, 0);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        label.setFont(FontCache.getInstance().getBoldFont());
        label.setText("Storage Usage");
        this.usageBar = new StorageUsageBar(this, model.getGroupQuota());
        this.summaryLabel = WidgetFactory.createLabel(this, 0);
        this.summaryLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        this.summaryLabel.setText(model.getMembersText());
        Composite overviewComposite = new Composite(this, 0);
        overviewComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout overviewLayout = new GridLayout(1, false);
        overviewLayout.marginTop = 10;
        overviewLayout.marginBottom = 0;
        overviewLayout.marginWidth = 0;
        overviewComposite.setLayout(overviewLayout);
        Label overviewTitle = WidgetFactory.createLabel(overviewComposite, 0);
        overviewTitle.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        overviewTitle.setFont(FontCache.getInstance().getBoldFont());
        overviewTitle.setText("Purchase Overview");
        this.purchaseTable = WidgetFactory.createTable(this, 68097);
        this.purchaseTable.setLinesVisible(true);
        this.purchaseTable.setHeaderVisible(true);
        GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableData.minimumHeight = 100;
        this.purchaseTable.setLayoutData(tableData);
        GridLayout tableLayout = new GridLayout();
        tableLayout.marginWidth = 0;
        tableLayout.horizontalSpacing = 0;
        this.purchaseTable.setLayout(tableLayout);
        // There are five columns in a fixed order: date, expiry, code, storage and licences.
        // reloadPurchases fills them by index 0 to 4, and splitColumnWidths returns five widths in
        // the same order.
        new TableColumn(this.purchaseTable, 0).setText(Messages2.getString("BuyingPreferences.colDate"));
        new TableColumn(this.purchaseTable, 0).setText(Messages2.getString("BuyingPreferences.colExp"));
        new TableColumn(this.purchaseTable, 0).setText(Messages2.getString("StorageDetails.colCode"));
        new TableColumn(this.purchaseTable, 0).setText(Messages2.getString("BuyingPreferences.colStorage"));
        new TableColumn(this.purchaseTable, 0).setText(Messages2.getString("GroupStoragePane.colUserLicences"));
        this.purchaseTable.addControlListener(new ResizeListener(this));
        // The first load runs before the checkbox exists, so only valid quotas are shown; the
        // checkbox is added only when that load found an expired quota.
        if (reloadPurchases()) {
            this.expiredCheckbox = new Button(this, SWT.CHECK);
            this.expiredCheckbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            this.expiredCheckbox.setFont(FontCache.getInstance().getSystemFont());
            this.expiredCheckbox.setSelection(false);
            this.expiredCheckbox.setText(Messages2.getString("StorageDetails.expiredItems"));
            this.expiredCheckbox.addSelectionListener(new ExpiredItemsListener(this));
        }
        Composite redeemComposite = new Composite(this, 0);
        redeemComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout redeemLayout = new GridLayout(2, false);
        redeemLayout.marginTop = 10;
        redeemLayout.marginBottom = 0;
        redeemLayout.marginWidth = 0;
        redeemComposite.setLayout(redeemLayout);
        Label redeemTitle = WidgetFactory.createLabel(redeemComposite, 0);
        redeemTitle.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
        redeemTitle.setFont(FontCache.getInstance().getBoldFont());
        redeemTitle.setText(Messages2.getString("GroupStoragePane.redeemTitle"));
        this.redeemText = WidgetFactory.createText(redeemComposite, SWT.BORDER);
        GridData redeemTextData = new GridData(SWT.FILL, SWT.CENTER, true, true);
        this.redeemText.setLayoutData(redeemTextData);
        this.redeemButton = WidgetFactory.createButton(redeemComposite, SWT.PUSH);
        this.redeemButton.setFont(FontCache.getInstance().getSystemFont());
        this.redeemButton.setText(Messages2.getString("Buying.redeem"));
        GridData redeemButtonData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        redeemButtonData.horizontalIndent = 20;
        redeemButtonData.widthHint = WidgetFactory.getButtonWidth(this.redeemButton);
        this.redeemButton.setLayoutData(redeemButtonData);
        // The button starts disabled; RedeemModifyListener enables it once a long enough code has
        // been typed.
        this.redeemButton.setEnabled(false);
        this.redeemButton.addSelectionListener(new RedeemSelectionListener(this));
        this.redeemText.addModifyListener(new RedeemModifyListener(this));
        // Typed text is upper-cased before it enters the field.
        this.redeemText.addVerifyListener(new UppercaseVerifyListener());
        this.redeemText.addFocusListener(new RedeemFocusListener(this));
    }

    final ManageGroupFacade getModel() {
        return model;
    }

    /**
     * Fits the columns to the parent's client width, and does nothing when the table is already
     * exactly that wide. Otherwise the table is set to the parent width minus 40, and the five
     * columns get their widths from splitColumnWidths. When the table is wider than the parent,
     * the columns are set before the table shrinks; otherwise the table is resized first.
     */
    final void resizeColumns() {
        Rectangle parentRect = this.purchaseTable.getParent().getClientArea();
        Point tableSize = this.purchaseTable.getSize();
        if (tableSize.x == parentRect.width) {
            return;
        }
        int availableWidth = computeColumnWidth(this.purchaseTable);
        int[] widths = splitColumnWidths(availableWidth);
        // For example, a client width of 700 and a table width of 720 take this branch.
        if (tableSize.x > parentRect.width) {
            for (int i = 0; i < this.purchaseTable.getColumnCount(); i++) {
                this.purchaseTable.getColumn(i).setWidth(widths[i]);
            }
            this.purchaseTable.setSize(parentRect.width - 40, tableSize.y);
            return;
        }
        this.purchaseTable.setSize(parentRect.width - 40, tableSize.y);
        for (int i = 0; i < this.purchaseTable.getColumnCount(); i++) {
            this.purchaseTable.getColumn(i).setWidth(widths[i]);
        }
    }

    /**
     * Starts from the parent's client width and subtracts the table trim and one scroll bar width.
     * It subtracts a second scroll bar width when the preferred height exceeds the client height
     * plus the header height, and finally subtracts 40. For example, 700 client, 4 trim, a 17 bar
     * and no overflow give 700 - 4 - 17 - 40 = 639.
     */
    private int computeColumnWidth(Table table) {
        Rectangle parentRect = table.getParent().getClientArea();
        Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        ScrollBar verticalBar = table.getVerticalBar();
        int width = (parentRect.width - table.computeTrim(0, 0, 0, 0).width) - verticalBar.getSize().x;
        if (preferredSize.y > parentRect.height + table.getHeaderHeight()) {
            width -= verticalBar.getSize().x;
        }
        return width - 40;
    }

    // The code column takes whatever the four equal columns leave over.
    private int[] splitColumnWidths(int totalWidth) {
        // Uses integer division by six. For example, 639 gives a base of 106, so four columns get
        // 106 each and the code column gets 639 - 424 = 215, which is always at least two base
        // widths.
        int baseColumnWidth = totalWidth / 6;
        return new int[]{baseColumnWidth, baseColumnWidth, totalWidth - (4 * baseColumnWidth), baseColumnWidth, baseColumnWidth};
    }

    /**
     * Clears and refills the table from getAvailableQuotas. It returns whether any quota is
     * expired, counting hidden ones too, so the result does not depend on the filter.
     */
    final boolean reloadPurchases() {
        this.purchaseTable.removeAll();
        boolean foundExpired = false;
        // Expired rows are shown only when the checkbox exists and is checked.
        boolean showExpired = this.expiredCheckbox != null ? this.expiredCheckbox.getSelection() : false;
        for (Purchase quota : (ArrayList<Purchase>) getModel().getAvailableQuotas()) {
            if (showExpired || quota.isValid()) {
                TableItem item = new TableItem(this.purchaseTable, 0);
                item.setText(0, Formatter.formatTimestamp(quota.getPurchaseDate()));
                item.setText(1, Formatter.formatTimestamp(quota.getExpiryDate()));
                // A missing promo code leaves the code cell empty.
                item.setText(2, quota.getPromoCode() == null ? "" : new Identifier(quota.getPromoCode()).toDisplayString());
                item.setText(3, Formatter.formatSize(quota.getValueBytes()));
                item.setText(4, Integer.toString(quota.getQuantity()));
                if (!quota.isValid()) {
                    foundExpired = true;
                    // Expired rows that are shown are drawn in the system's inactive title color.
                    item.setForeground(item.getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
                }
            } else {
                if (!quota.isValid()) {
                    foundExpired = true;
                }
            }
        }
        return foundExpired;
    }

    /**
     * Updates the tab after the model's refresh state changes and returns the message to show. It
     * returns null while a refresh is still running, INFO with the new totals after success, and
     * ERROR with the model's message otherwise.
     */
    public FailureInfo refresh() {
        // This method touches widgets, so it must run on the display thread; the assert checks
        // that only when assertions are enabled.
        assert Thread.currentThread() == getDisplay().getThread() : "refresh() must be called from UI-thread";
        boolean inProgress = getModel().isRefreshing();
        // The redeem widgets stay disabled for as long as the model reports a refresh.
        this.redeemText.setEnabled(!inProgress);
        this.redeemButton.setEnabled(!inProgress);
        if (inProgress) {
            return null;
        }
        // A null refresh message means success: the field is cleared and every figure is read
        // again.
        if (getModel().getRefreshMessage() == null) {
            this.redeemText.setText("");
            this.usageBar.setUsage(getModel().getGroupQuota());
            this.summaryLabel.setText(this.model.getMembersText());
            reloadPurchases();
            return new FailureInfo(MessageType.INFO, Messages2.getString("GroupStoragePane.redeem.success", Formatter.formatSize(getModel().getGroupQuota().getTotalSpace()), Integer.valueOf(getModel().getGroupQuota().totalPurchased())));
        }
        return new FailureInfo(MessageType.ERROR, getModel().getRefreshMessage());
    }
}
