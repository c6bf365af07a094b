package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog to edit proxy settings.
 */
public class ProxySettingsDialog extends AbstractDialog {
    /**
     * The checkbox to enable the proxy.
     */
    Button    enableButton;
    
    /**
     * The text box with host information.
     */
    private Text     hostText;
    
    /**
     * The text box with proxy port number.
     */
    private Text     portText;
    
    /**
     * The text box with the username.
     */
    private Text     userText;
    
    /**
     * The text box with the password.
     */
    private Text     passwordText;
    
    /**
     * The label explaining the use of the dialog.
     */
    private Label    descriptionLabel;
    
    /**
     * Creates a new {@link ProxySettingsDialog}.
     * @param parent the application shell.
     * @param proxySettings the proxy settings from the settings file.
     */
    public ProxySettingsDialog(final Shell parent, final InternetProxyPropertiesPage proxySettings) {
        super(parent, proxySettings);
    }
    
    /**
     * Updates the enabled status of controls.
     * @param enable whether the content fields should be enabled.
     */
    final void setEnabled(final boolean enable) {
        // Only the four entry fields follow the checkbox; the checkbox itself stays enabled so the
        // proxy can be switched on again.
        hostText.setEnabled(enable);
        portText.setEnabled(enable);
        userText.setEnabled(enable);
        passwordText.setEnabled(enable);
    }
    
    /**
     * Creates the shell for the dialog.
     * @param parent the parent shell.
     * @param model the dialog model.
     * @param style the shell style bit mask.
     * @return the shell.
     */
    protected Shell createShell(final Shell parent, final InternetProxyPropertiesPage model, final int style) {
        final Shell shell = super.createShell(parent, model, style);
        // A minimum of 400 by 280 pixels keeps the labelled fields from being squeezed.
        shell.setMinimumSize(400, 280);
        return shell;
    }
    
    /**
     * Builds the controls for the dialog.
     * @param parent the parent composite.
     * @param model the current model.
     */
    protected void buildControls(final Composite parent, final InternetProxyPropertiesPage model) {
        GridData data;
        GridLayout layout;
        Group group;
        
        layout = new GridLayout(1, true);
        parent.setLayout(layout);
        
        descriptionLabel = WidgetFactory.createWrappedLabel(
            parent, model.getDescription());
        
        // The factory attaches GridData to the label, so it can be adjusted in place.
        data = (GridData) descriptionLabel.getLayoutData();
        data.horizontalIndent = 5;
        data.widthHint = 240;
        WidgetFactory.createSpacer(parent, false, 5);
        
        // The initial checked state comes from the model; setEnabled at the end brings the fields
        // in line with it.
        enableButton = WidgetFactory.createCheckbox(
            parent, model.isUseProxy(), model.getHostLabel(),
            1);
        
        // Keeps the fields' enabled state in step with the checkbox while the dialog is open.
        enableButton.addSelectionListener(new ProxyCheckboxListener(this));
        group = WidgetFactory.createGroup(parent, model.getSettingsLabel());
        // Three equal columns hold each label and its text, which is created with a span of 2.
        group.setLayout(new GridLayout(3, true));
        
        hostText = WidgetFactory.createLabeledText(
            group, model.getPortLabel(), model.getProxyHost(), 2, SWT.NONE);
        data = (GridData) hostText.getLayoutData();
        data.widthHint = 160;

        portText = WidgetFactory.createLabeledText(
            group, model.getUsernameLabel(), model.getPortText(),
            2, SWT.NONE);
        data = (GridData) portText.getLayoutData();
        // The port field is left-aligned and narrow, at 80 pixels against 160 for the others.
        data.horizontalAlignment = SWT.BEGINNING;
        data.widthHint = 80;
        
        userText = WidgetFactory.createLabeledText(
            group, model.getPasswordLabel(), model.getUsername(),
            2, SWT.NONE);
        data = (GridData) userText.getLayoutData();
        data.widthHint = 160;

        passwordText = WidgetFactory.createLabeledText(
            group, model.getBypassLabel(), model.getPassword(), 2, SWT.PASSWORD);
        data = (GridData) passwordText.getLayoutData();
        data.widthHint = 160;
        
        WidgetFactory.createSpacer(parent, false, 5);
        // Must come after all four fields exist, since setEnabled touches each of them.
        setEnabled(model.isUseProxy());
    }

    // javadoc inherited
    protected void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent {
        ((InternetProxyPropertiesPage) getContext()).save(
            enableButton.getSelection(), hostText.getText(),
            portText.getText(), userText.getText(),
            passwordText.getText());
        
        // The entered values go to the model before the base class runs its own step.
        super.beforeExecute();
    }
    
    // javadoc inherited
    protected Shell createShell(final Shell parent, final DialogFacade model, final int style) {
        // The base class hands over its general model type; it must be an
        // InternetProxyPropertiesPage here.
        return createShell(parent, (InternetProxyPropertiesPage) model, style);
    }
    
    // javadoc inherited
    protected void createBody(final Composite parent, final DialogFacade model) {
        buildControls(parent, (InternetProxyPropertiesPage) model);
    }
}
