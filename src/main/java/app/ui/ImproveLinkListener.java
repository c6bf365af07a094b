package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the NAT help.
 */
class ImproveLinkListener extends SelectionAdapter {
    /**
     * The enclosing instance.
     */
    final ProxyOptionsPanel panel;
    
    /**
     * The model.
     */
    private final NatPropertiesPage model;
    
    /**
     * Constructs a new {@link ImproveLinkListener}.
     * @param panel the enclosing instance.
     * @param model the model.
     */
    ImproveLinkListener(final ProxyOptionsPanel panel, final NatPropertiesPage model) {
        super();
        this.panel = panel;
        this.model = model;
    }
    
    // javadoc inherited
    public void widgetSelected(final SelectionEvent event) {
        // The help window is parented to the link's shell; improveLink is package-visible for this
        // access.
        model.showNatHelp(panel.improveLink.getShell());
    }
}
