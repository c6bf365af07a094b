package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MenuSetupListener implements Listener {
    final AccessControlPanel owner;

    MenuSetupListener(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * A fresh copy menu is built and set on every event.
     */
    public void handleEvent(Event arg0) {
        owner.webTable.setMenu(owner.createCopyMenu());
    }
}
