package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A listener for the proxy checkbox.
 */
class ProxyCheckboxListener extends SelectionAdapter {
    /**
     * The proxy dialog that owns this listener.
     */
    final ProxySettingsDialog owner;
    
    /**
     * Constructs a new {@link ProxyCheckboxListener}.
     * @param owner the proxy dialog that owns this listener.
     */
    ProxyCheckboxListener(final ProxySettingsDialog owner) {
        super();
        this.owner = owner;
    }
    
    // javadoc inherited
    public void widgetSelected(final SelectionEvent event) {
        // Reads the checkbox after the click, so the fields follow its new state; enableButton is
        // package-visible for this access.
        owner.setEnabled(owner.enableButton.getSelection());
    }
}
