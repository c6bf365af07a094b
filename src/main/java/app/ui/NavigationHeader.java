/*
 * Builds the top bar of the main window as three grid columns: a toolbar of navigation and action
 * items, a quota panel that takes the spare width, and a search box on the right.
 * updateToolbarState reads button enablement from the session facade and the export action; it
 * runs at construction and on each onChanged. refreshQuota builds the quota text from the
 * signed-in user's CloudBox item; it runs at construction and again through notifyQuotaChanged
 * once the header is registered with the account stats. The header owns its icons and the quota
 * registration, and its dispose listener releases both.
 */
package app.ui;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class NavigationHeader extends Composite implements QuotaListener, Refreshable, ControlListener2 {
    private SearchBox storagePanel;
    /**
     * Package-visible so the back, forward and up listeners can call it.
     */
    NavigationFacade navigator;
    private BusyCursorUpdater breadcrumbBar;
    private UrlBar summaryPanel;
    private ToolItem backItem;
    private ToolItem forwardItem;
    private ToolItem restoreItem;
    private ToolItem upItem;
    private final MainFacade mainFacade;
    /**
     * Package-visible icon handles, loaded in the constructor and disposed and nulled by the
     * dispose listener.
     */
    ImageHandle restoreIcon;
    ImageHandle homeIcon;
    ImageHandle leftIcon;
    ImageHandle rightIcon;
    ImageHandle upIcon;
    /**
     * Package-visible so the quota link listener can reach its display.
     */
    Link quotaLink;
    private Label quotaLabel;

    public NavigationHeader(Composite parent, ColorPalette context, MainFacade mainFacade) {
        super(parent, SWT.NONE);
        this.mainFacade = mainFacade;

        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginLeft = 0;
        layout.marginRight = 3;
        layout.horizontalSpacing = 3;
        setLayout(layout);

        navigator = mainFacade.getNavigationFacade();
        navigator.setListener(this);
        // Icons are loaded before createNavigationButtons, which reads their images.
        restoreIcon = new ImageLoader("cloudbox/restore.png").load();
        homeIcon = new ImageLoader("cloudbox/home.png").load();
        leftIcon = new ImageLoader("cloudbox/left.png").load();
        rightIcon = new ImageLoader("cloudbox/right.png").load();
        upIcon = new ImageLoader("cloudbox/up.png").load();

        addDisposeListener(new HeaderDisposeListener(this));

        createNavigationButtons();

        Composite quotaPanel = new Composite(this, SWT.NONE);
        GridData quotaData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        quotaData.horizontalIndent = 15;
        quotaPanel.setLayoutData(quotaData);
        GridLayout quotaLayout = new GridLayout();
        quotaLayout.marginHeight = 0;
        quotaLayout.marginWidth = 0;
        quotaPanel.setLayout(quotaLayout);

        quotaLabel = WidgetFactory.createLabel(quotaPanel, Messages2.getString("CloudBox.Quota.ExpiresOn"));
        quotaLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        quotaLink = WidgetFactory.createLink(quotaPanel, SWT.NONE);
        quotaLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        quotaLink.addSelectionListener(new QuotaLinkSelectionListener(this));

        Composite searchPanel = new Composite(this, SWT.NONE);
        searchPanel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        GridLayout searchLayout = new GridLayout(1, false);
        searchLayout.marginHeight = 0;
        searchLayout.marginWidth = 0;
        searchPanel.setLayout(searchLayout);

        // Built on the parent's shell rather than inside this header's layout. refresh calls it
        // each time.
        breadcrumbBar = new BusyCursorUpdater(parent.getShell(), navigator);

        storagePanel = new SearchBox(searchPanel, context, mainFacade.getTreeFacade());
        GridData storageData = new GridData(SWT.RIGHT, SWT.FILL, false, false);
        storageData.widthHint = 220;
        storagePanel.setLayoutData(storageData);

        // Paired with removeQuotaListener in the dispose listener.
        Services2.getConfig().getAccountStats().addQuotaListener(this);

        // Both run last, once every widget they touch exists.
        updateToolbarState();
        refreshQuota();
    }

    /**
     * The quota value is used as a millisecond timestamp: it is formatted as a date and compared
     * with the current time. A value of 0, which is also what remains when the lookup fails, shows
     * " - ". A past time switches the label to the expired text, builds the renew message from the
     * date and a renewal URL, and colours the link red. A future time shows the expiry label in
     * the default colour.
     */
    final void refreshQuota() {
        ElementKey userId = Services2.getConfig().getSession().getUserId();
        SyncElement itemRef = ItemManager.getInstance().getItemRef(new KeyPair(userId));
        CloudBox cloudBox = (CloudBox) itemRef;

        // Zero stands for "no quota"; it also stays 0 when the lookup throws ItemException.
        long mainQuota = 0L;
        try {
            mainQuota = ((DeviceQuota) cloudBox.getQuotaInfo().getValue()).getLargestItemSize();
        } catch (ItemException e) {
            // quota unavailable
        }

        String quotaText;
        if (mainQuota == 0L) {
            quotaText = " - ";
        } else {
            quotaText = Formatter.formatTimestamp(mainQuota);
            Date now = new Date();
            if (now.getTime() > mainQuota) {
                Identifier product = null;
                String renewalUrl = "";
                // If the contract lookup fails, the renew message is built with an empty URL.
                try {
                    product = cloudBox.getSubscription().getContract();
                    renewalUrl = AppUrls.renewUrl(product.getCode());
                } catch (ItemException e) {
                    // renewal URL unavailable
                }
                quotaLabel.setText(Messages2.getString("CloudBox.Quota.ExpiredSince"));
                quotaText = Messages2.getString("CloudBox.Quota.Renew", quotaText, renewalUrl);
                quotaLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
            } else {
                quotaLabel.setText(Messages2.getString("CloudBox.Quota.ExpiresOn"));
                quotaLink.setForeground(null);
            }
        }
        quotaLink.setText(quotaText);
        // The text length differs between cases, so the panel is laid out again.
        quotaLink.getParent().layout();
    }

    /**
     * The toolbar order is back, forward, up, a separator, restore, home. Only the home item is
     * not kept in a field, and nothing here disables it.
     */
    private void createNavigationButtons() {
        ToolBar toolbar = new ToolBar(this, SWT.NONE);
        toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        backItem = new ToolItem(toolbar, SWT.PUSH);
        backItem.setImage(leftIcon.getImage());
        backItem.setText(Messages2.getString("NavigationFacade.0"));
        backItem.addSelectionListener(new BackSelectionListener(this));

        forwardItem = new ToolItem(toolbar, SWT.PUSH);
        forwardItem.setImage(rightIcon.getImage());
        forwardItem.setText(Messages2.getString("NavigationFacade.1"));
        forwardItem.addSelectionListener(new ForwardSelectionListener(this));

        upItem = new ToolItem(toolbar, SWT.PUSH);
        upItem.setImage(upIcon.getImage());
        upItem.setText(Messages2.getString("NavigationFacade.2"));
        upItem.addSelectionListener(new UpSelectionListener(this));

        new ToolItem(toolbar, SWT.SEPARATOR);

        restoreItem = new ToolItem(toolbar, SWT.PUSH);
        restoreItem.setImage(restoreIcon.getImage());
        restoreItem.setText(Messages2.getString("CloudBox.Toolbar.Restore"));
        restoreItem.addSelectionListener(new RestoreSelectionListener(this, mainFacade));

        ToolItem homeItem = new ToolItem(toolbar, SWT.PUSH);
        homeItem.setImage(homeIcon.getImage());
        homeItem.setText(Messages2.getString("CloudBox.Toolbar.Home"));
        homeItem.addSelectionListener(new HomeSelectionListener(this, mainFacade));
    }

    /**
     * The restore item follows the same export action that its listener executes.
     */
    private void updateToolbarState() {
        backItem.setEnabled(mainFacade.getSessionFacade().canGoBack());
        forwardItem.setEnabled(mainFacade.getSessionFacade().canGoForward());
        upItem.setEnabled(mainFacade.getSessionFacade().canGoUp());
        Action2 restoreExport = mainFacade.getActionLibrary().getCloudBoxExport(null);
        restoreItem.setEnabled(restoreExport.isEnabled());
    }

    @Override
    public void refresh() {
        // Does nothing after disposal. summaryPanel is skipped while null.
        if (!isDisposed()) {
            if (summaryPanel != null) {
                summaryPanel.refresh();
            }
            breadcrumbBar.refresh();
            storagePanel.refresh();
        }
    }

    @Override
    public Control getControl() {
        return this;
    }

    public void onChanged() {
        updateToolbarState();
    }

    public void notifyQuotaChanged() {
        // Touches no widgets itself. It hands a QuotaRefreshRunnable to
        // ServiceLocator.runAsyncIfAlive together with this header.
        ServiceLocator.runAsyncIfAlive(this, new QuotaRefreshRunnable(this));
    }
}
