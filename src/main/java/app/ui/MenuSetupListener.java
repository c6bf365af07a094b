package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

class MenuSetupListener implements Listener {
    final AccessControlPanel owner;

    MenuSetupListener(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * A fresh copy menu is built and set on every event; the one it replaces is disposed.
     */
    public void handleEvent(Event event) {
        Menu old = owner.webTable.getMenu();
        owner.webTable.setMenu(owner.createCopyMenu());
        if (old != null) old.dispose();
    }
}
