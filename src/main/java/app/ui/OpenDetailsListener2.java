package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the details of the NAT.
 */
class OpenDetailsListener2 extends SelectionAdapter {
    /**
     * The enclosing instance.
     */
    final ProxyOptionsPanel panel;
    
    /**
     * The model.
     */
    private final NatPropertiesPage model;
    
    /**
     * Constructs a new {@link OpenDetailsListener2}.
     * @param panel the enclosing instance.
     * @param model the model.
     */
    OpenDetailsListener2(final ProxyOptionsPanel panel, final NatPropertiesPage model) {
        super();
        this.panel = panel;
        this.model = model;
    }
    
    // javadoc inherited
    public void widgetSelected(final SelectionEvent event) {
        // A task is asked from the model on each click and handed to a new ConnectionCheckDialog.
        final ConnectionCheckTask task = model.createApplyTask();
        final ConnectionCheckDialog dlg = new ConnectionCheckDialog(panel.getShell(), task);
        dlg.open();
    }
}
