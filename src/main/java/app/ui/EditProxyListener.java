package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the proxy settings dialog.
 */
class EditProxyListener extends SelectionAdapter {
    /**
     * The enclosing instance.
     */
    final ProxyOptionsPanel panel;
    
    /**
     * The model.
     */
    private final NatPropertiesPage model;
    
    /**
     * Constructs a new {@link EditProxyListener}.
     * @param panel the enclosing instance.
     * @param model the model.
     */
    EditProxyListener(final ProxyOptionsPanel panel, final NatPropertiesPage model) {
        super();
        this.panel = panel;
        this.model = model;
    }
    
    // javadoc inherited
    public void widgetSelected(final SelectionEvent event) {
        // Edits the proxy page held by the NAT model, which onChanged also reads from.
        final InternetProxyPropertiesPage page = model.getProxyPropertiesPage();
        ProxySettingsDialog dlg = new ProxySettingsDialog(panel.getShell(), page);
        dlg.open();
        dlg.onFinish();
        // Refreshes the panel after the dialog, so the proxy line reflects whatever was saved in
        // it.
        panel.onChanged();
    }
}
