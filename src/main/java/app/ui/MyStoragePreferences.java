/*
 * Builds a storage preferences page with a usage summary and details button, links for more
 * storage, a redeem-code field and button, and a result panel that starts hidden. Typing in the
 * code field toggles the button through updateRedeemButton. Pressing the button disables the
 * inputs and hands the code to the model. Model changes arrive in onChanged, which posts refresh
 * through RefreshTask9. Once redemption ends, refresh re-enables the inputs and either shows
 * success text with the new usage or opens an error dialog. buildContent must run before refresh
 * or updateRedeemButton, because both use the widgets it creates.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * "My Storage" preferences page.
 */
public class MyStoragePreferences extends OptionsPage {

  private Composite summaryPanel;

  private Composite linksPanel;

  /**
   * This bordered info-coloured panel is shown by refresh only after a successful redemption.
   */
  private Composite resultPanel;

  /**
   * refresh gives this bar the model's new storage after a success.
   */
  private StorageUsageBar usageBar;

  /**
   * Package-private so the redeem listeners can read the code and disable the field.
   */
  Text codeText;

  Button redeemButton;

  /**
   * Hidden and left out of the layout when there is no free space; refresh reveals it after a
   * success.
   */
  private Button detailsButton;

  private Label resultLabel;

  /**
   * Constructs a MyStoragePreferences.
   */
  public MyStoragePreferences(Composite parent, PreferencesPage model) {
    super(parent, model);
  }

  @Override
  public void buildContent(Composite parent) {
    // The redeem listener captures this local; it is the same object getStorageModel returns.
    final StoragePreferencesPage model = getStorageModel();
    addSectionTitle(model.getPageTitle());
    summaryPanel = new Composite(parent, SWT.NONE);
    summaryPanel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
    summaryPanel.setLayout(new GridLayout(2, false));
    // The summary panel has a two-column grid: the usage bar takes the first cell and the details
    // button the second.
    usageBar = new StorageUsageBar(summaryPanel, getStorageModel().getStorage());
    detailsButton = WidgetFactory.createButton(summaryPanel, SWT.PUSH);
    detailsButton.setFont(FontCache.getInstance().getSystemFont());
    detailsButton.setText(Messages2.getString("AwesomePane.DetailsTitle")); //$NON-NLS-1$
    GridData gridData1 = new GridData(GridData.BEGINNING, SWT.TOP, false, false);
    gridData1.horizontalIndent = 20;
    // With no free space, the button is made invisible and its GridData sets exclude, so the grid
    // gives it no room. Both settings must be undone together, as refresh does.
    if (!getStorageModel().hasFreeSpace()) {
      detailsButton.setVisible(false);
      gridData1.exclude = true;
    }
    detailsButton.setLayoutData(gridData1);
    // The width hint is set after setLayoutData, but it still applies because the button holds
    // this same GridData object, which is read at layout time.
    gridData1.widthHint = WidgetFactory.getButtonWidth(detailsButton);
    detailsButton.addSelectionListener(new OpenDetailsListener(this));
    linksPanel = new Composite(parent, SWT.NONE);
    GridData gridData = new GridData(GridData.FILL, SWT.CENTER, true, false);
    linksPanel.setLayoutData(gridData);
    linksPanel.setLayout(new GridLayout(1, false));
    Label moreStorageLabel = WidgetFactory.createLabel(linksPanel, SWT.NONE);
    moreStorageLabel.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, true, false));
    moreStorageLabel.setFont(FontCache.getInstance().getBoldFont());
    moreStorageLabel.setText(Messages2.getString("MyStoragePreferences.moreStorage")); //$NON-NLS-1$
    Link buySpaceLink = WidgetFactory.createLink(linksPanel, SWT.NONE);
    GridData linkGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    linkGridData.verticalIndent = 10;
    buySpaceLink.setLayoutData(linkGridData);
    buySpaceLink.setText(Messages2.markExternalLinks(Messages2.getString("MyStoragePreferences.buy", Messages2.createLink(LinkType.EXTERNAL, "buy")))); //$NON-NLS-1$ //$NON-NLS-2$
    // The storage model is the selection listener for all three links that follow.
    buySpaceLink.addSelectionListener(getStorageModel());
    Link inviteLink = WidgetFactory.createLink(linksPanel, SWT.NONE);
    inviteLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    inviteLink.setText(Messages2.markExternalLinks(Messages2.getString("MyStoragePreferences.invite", Messages2.createLink(LinkType.INTERNAL, "invite")))); //$NON-NLS-1$ //$NON-NLS-2$
    inviteLink.addSelectionListener(getStorageModel());
    Link tradeSpaceLink = WidgetFactory.createLink(linksPanel, SWT.NONE);
    tradeSpaceLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    tradeSpaceLink.setText(Messages2.markExternalLinks(Messages2.getString("MyStoragePreferences.trade", Messages2.createLink(LinkType.INTERNAL, "trade")))); //$NON-NLS-1$ //$NON-NLS-2$
    tradeSpaceLink.addSelectionListener(getStorageModel());
    Composite redeemPanel = new Composite(parent, SWT.NONE);
    redeemPanel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
    redeemPanel.setLayout(new GridLayout(2, false));
    Label redeemTitle = WidgetFactory.createLabel(redeemPanel, SWT.NONE);
    // A horizontal span of 2 puts the title on its own row, so the text field and button share a
    // later row.
    redeemTitle.setLayoutData(new GridData(GridData.BEGINNING, SWT.CENTER, true, false, 2, 1));
    redeemTitle.setFont(FontCache.getInstance().getBoldFont());
    redeemTitle.setText(Messages2.getString("MyStoragePreferences.redeemTitle")); //$NON-NLS-1$
    // The hint is added only for accounts without a paid plan; it also spans both columns.
    if (!getStorageModel().hasPaidPlan()) {
      Label redeemHint = WidgetFactory.createLabel(redeemPanel, SWT.NONE);
      redeemHint.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
      redeemHint.setText(Messages2.getString("MyStoragePreferences.redeemHint")); //$NON-NLS-1$
    }
    codeText = WidgetFactory.createText(redeemPanel, SWT.BORDER);
    // The field takes the spare horizontal space, so the button stays at its computed width.
    GridData codeGridData = new GridData(GridData.FILL, SWT.CENTER, true, true);
    codeText.setLayoutData(codeGridData);
    codeText.addModifyListener(new RedeemCodeModifyListener(this));
    codeText.addFocusListener(new RedeemFocusListener2(this));
    redeemButton = WidgetFactory.createButton(redeemPanel, SWT.PUSH);
    redeemButton.setFont(FontCache.getInstance().getSystemFont());
    redeemButton.setText(Messages2.getString("Buying.redeem")); //$NON-NLS-1$
    GridData gridData2 = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
    gridData2.horizontalIndent = 20;
    gridData2.widthHint = WidgetFactory.getButtonWidth(redeemButton);
    redeemButton.setLayoutData(gridData2);
    // Starts disabled because the field is empty; RedeemCodeModifyListener enables it as soon as
    // text appears.
    redeemButton.setEnabled(false);
    redeemButton.addSelectionListener(new RedeemSelectionListener2(this, model));
    resultPanel = new Composite(parent, SWT.BORDER);
    resultPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
    resultPanel.setBackground(resultPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    resultPanel.setForeground(resultPanel.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    // INHERIT_FORCE makes the wrapping label paint on the panel's info background.
    resultPanel.setBackgroundMode(SWT.INHERIT_FORCE);
    resultPanel.setVisible(false);
    // This layout data replaces the one set a few lines above. The width hint is the grandparent's
    // current width minus 30, so a width of 500 gives 470, which bounds where the label text
    // wraps.
    GridData gridData3 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    gridData3.horizontalIndent = 5;
    gridData3.widthHint = parent.getParent().getSize().x - 30;
    resultPanel.setLayoutData(gridData3);
    resultPanel.setLayout(new GridLayout(1, false));
    resultLabel = WidgetFactory.createLabel(resultPanel, SWT.WRAP);
    resultLabel.setForeground(resultPanel.getForeground());
    GridData gridData4 = new GridData(GridData.FILL, GridData.FILL, true, false);
    resultLabel.setLayoutData(gridData4);
    // The label stays empty until refresh writes the success text.
    resultLabel.setText(""); //$NON-NLS-1$
  }

  /**
   * (De)activates redeem button.
   */
  final void updateRedeemButton() {
    // Enable the Redeem button only if there's text.
    redeemButton.setEnabled(codeText.getText().length() > 0);
  }

  public StoragePreferencesPage getStorageModel() {
    // Calls super.getModel() rather than getModel(), because the getModel override below delegates
    // here and would otherwise recurse without end.
    return (StoragePreferencesPage) super.getModel();
  }

  /**
   * Updates UI depending on whether redeeming a code is in progress.
   */
  final void refresh() {
    // While the model reports a redemption in progress, the field and button stay disabled. The
    // else-free path below runs only once it finishes.
    boolean inProgress = getStorageModel().isRedeeming();
    codeText.setEnabled(!inProgress);
    redeemButton.setEnabled(!inProgress);
    if (!inProgress) {
      // The result panel is visible only when the model has no error.
      resultPanel.setVisible(getStorageModel().getError() == null);
      if (getStorageModel().getError() == null) {
        // Clearing the text fires RedeemCodeModifyListener, which disables the button again
        // because the field is now empty.
        codeText.setText(""); //$NON-NLS-1$
        usageBar.setUsage(getStorageModel().getStorage());
        // The success message includes the new total space, formatted by Formatter.formatSize.
        resultLabel.setText(Messages2.getString("Buying.redeem.success.text", Formatter.formatSize(getStorageModel().getStorage().getTotalSpace()))); //$NON-NLS-1$
        // The details button is shown and brought back into the layout after any success, even if
        // it was hidden at build time.
        detailsButton.setVisible(true);
        ((GridData) detailsButton.getLayoutData()).exclude = false;
      } else {
        // On error the code stays in the field and the button stays enabled, so the user can edit
        // and retry after the dialog closes.
        ErrorMessageDialog errorDialog = new ErrorMessageDialog(codeText.getShell(), getStorageModel().getError());
        errorDialog.open();
        errorDialog.onFinish();
      }
      // pack resizes the panel to fit its text. The parent then lays out only the result panel and
      // the details button, the two controls whose size or visibility may have changed.
      resultPanel.pack(true);
      resultPanel.getParent().layout(new Control[] {resultPanel, detailsButton});
    }
  }

  /*
   * (non-Javadoc )
   * 
   * @see app.ui.OptionsPage#onChanged()
   */
  @Override
  public void onChanged() {
    super.onChanged();
    // RefreshTask9 calls refresh only if the page is not yet disposed. The task is handed to
    // runAsyncIfAlive keyed on this page's control.
    ServiceLocator.runAsyncIfAlive(getControl(), new RefreshTask9(this));
  }

  /*
   * (non-Javadoc )
   * 
   * @see app.ui.OptionsPage#save()
   */
  @Override
  public void save() {
    // Saving is delegated entirely to the storage model.
    getStorageModel().save();
  }

  /*
   * (non-Javadoc )
   * 
   * @see app.ui.OptionsPage#getModel()
   */
  @Override
  public PreferencesPage getModel() {
    return getStorageModel();
  }
}
