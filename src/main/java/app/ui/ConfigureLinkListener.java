package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener that opens the proxy settings dialog.
 */
class ConfigureLinkListener extends SelectionAdapter {
    /**
     * The enclosing instance.
     */
    final FirstStartupProxyDialog owner;
    
    /**
     * Constructs a new {@link ConfigureLinkListener}.
     * @param owner the enclosing instance.
     */
    ConfigureLinkListener(final FirstStartupProxyDialog owner) {
        super();
        this.owner = owner;
    }
    
    // javadoc inherited
    public void widgetSelected(final SelectionEvent event) {
        // A new page is built from the application's proxy settings on every click, so no state
        // carries over from an earlier dialog.
        final ProxySettingsDialog dlg = new ProxySettingsDialog(
            owner.getShell(),
            new InternetProxyPropertiesPage(
                new ProxySettings(AppContext.applicationInfo)));
        dlg.open();
        // Called after open returns, in the same order as in EditProxyListener.
        dlg.onFinish();
    }
}
