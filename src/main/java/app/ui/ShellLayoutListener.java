/*
 * Lays out the dialog's whole shell again on each event; ShareOnWebDialog registers it for the
 * change section's expand events.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShellLayoutListener implements Listener {
    final ShareOnWebDialog owner;

    ShellLayoutListener(ShareOnWebDialog owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(Event e) {
        WidgetFactory.layoutShell(owner.getShell());
    }
}
