/*
 * Shows and edits the NAT settings held by a NatPropertiesPage, with a one-line summary of the
 * proxy settings. The constructor registers the panel as the model's listener and builds the
 * controls in a three-column grid. It ends with onChanged, which reloads the status, the field
 * states and the proxy summary from the model. A status row with a check button opens a connection
 * check, a link opens NAT help, and a button opens the proxy dialog; after that dialog closes, the
 * panel refreshes itself. save hands the two field texts back to the model.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * A panel containing options to configure NAT and proxy settings.
 */
public class ProxyOptionsPanel extends Composite implements ControlListener2 {
    /**
     * Package-private because ImproveLinkListener reads it to find the shell for the help window.
     */
    Link improveLink;
    /**
     * Shows either the proxy host or a no-proxy message; its text is set only in onChanged.
     */
    private Label proxyInfoLabel;
    /**
     * The text showing the NAT internal host.
     */
    private Text hostText;
    
    /**
     * The text showing the NAT internal port.
     */
    private Text portText;
    
    /**
     * The text showing the NAT status.
     */
    private Text statusText;
    
    /**
     * The panel with the status text.
     */
    private StatusIconPanel statusPanel;

    /**
     * The model containing NAT information.
     */
    private NatPropertiesPage model;
    
    /**
     * Constructs a new {@link ProxyOptionsPanel}.
     * @param parent the parent widget.
     * @param model the model containing NAT information.
     */
    public ProxyOptionsPanel(final Composite parent, final NatPropertiesPage model) {
        super(parent, SWT.NONE);
        setBackgroundMode(SWT.INHERIT_FORCE);
        this.model = model;
        // The panel itself is the model's listener, and onChanged is its callback.
        this.model.setListener(this);
        
        // Three columns: each labeled text takes its label column plus a two-column field, and the
        // help link spans all three.
        setLayout(new GridLayout(3, false));
        new SingleOptionEditor(this, model.getNatSwitch());
        
        // Left-aligned with an 80 pixel width instead of filling the remaining two columns.
        hostText = WidgetFactory.createLabeledText(
            this, model.getPortTextLabel(),
            model.getPortText(), 2, SWT.NONE);
        ((GridData) hostText.getLayoutData()).horizontalAlignment = GridData.BEGINNING;
        ((GridData) hostText.getLayoutData()).widthHint = 80;
        
        portText = WidgetFactory.createLabeledText(
            this, model.getExternalAddressLabel(),
            model.getExternalAddress(), 2, SWT.NONE);
        ((GridData) portText.getLayoutData()).horizontalAlignment = GridData.BEGINNING;
        ((GridData) portText.getLayoutData()).widthHint = 80;
        
        // Read-only, and reloaded from model.getErrorText() in onChanged.
        statusText = WidgetFactory.createLabeledText(
            this, model.getErrorTextLabel(),
            model.getErrorText(), 2, SWT.BORDER | SWT.READ_ONLY);
        ((GridData) statusText.getLayoutData()).horizontalAlignment = GridData.BEGINNING;
        
        // Its button opens a connection check dialog; onChanged enables the button only while
        // model.isNatDisabled() is true.
        statusPanel = new StatusIconPanel(
            this,
            model.getCheckButtonText(),
            new OpenDetailsListener2(this, model));
        
        improveLink = WidgetFactory.createLink(this, SWT.WRAP | SWT.MULTI);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        improveLink.setLayoutData(data);
        ((GridData) improveLink.getLayoutData()).widthHint = 448;

        improveLink.setText(Messages2.markExternalLinks(Messages2.getString(
            "TradeProperties.Improve",
            Messages2.createLink(LinkType.EXTERNAL, "here"))));
        improveLink.addSelectionListener(new ImproveLinkListener(this, model));
        
        // Spans two columns, leaving the third for the proxy settings button created next.
        proxyInfoLabel = WidgetFactory.createLabel(this, "", SWT.FILL, 2, true);

        WidgetFactory.createButton(this, model.getProxyPropertiesPage().getSettingsLabel(), new EditProxyListener(this, model));

        // First sync, so the controls match the model before any change notice arrives.
        onChanged();
    }
    
    // javadoc inherited
    public void onChanged() {
        final TypedAddress result = model.getNatResult();
        // The help link is hidden only when a result exists and is of the direct type.
        improveLink.setVisible(result == null || !result.isDirectType());
        // The boolean is autoboxed to a non-null Boolean, so the panel shows the tick or the
        // cross, never the hourglass.
        statusPanel.setStatus(result != null && result.isUsable(),
                              model.describeNatResult(result));
        // The check button and both fields are enabled only while model.isNatDisabled() is true.
        statusPanel.getButton().setEnabled(model.isNatDisabled());
        hostText.setEnabled(model.isNatDisabled());
        portText.setEnabled(model.isNatDisabled());
        statusText.setText(model.getErrorText());
        // hostText is not reloaded here; only the status and port fields take new text.
        portText.setText(model.getExternalAddress());
        
        InternetProxyPropertiesPage proxyPage = model.getProxyPropertiesPage();
        
        if (proxyPage.isUseProxy()) {
            proxyInfoLabel.setText(Messages2.getString("InternetProxyPropertiesFacade.proxy", proxyPage.getProxyHost()));
        } else {
            proxyInfoLabel.setText(Messages2.getString("InternetProxyPropertiesFacade.noproxy"));
        }
    }
    
    /**
     * Saves the changes made in controls to the model.
     * @throws ErrorEvent if saving fails.
     */
    public void save() throws ErrorEvent {
        // The field texts are passed exactly as typed; checking them and any ErrorEvent come from
        // the model.
        model.save(
            getShell(), hostText.getText(), portText.getText());
    }
    
    // javadoc inherited
    public Control getControl() {
        return this;
    }
}
