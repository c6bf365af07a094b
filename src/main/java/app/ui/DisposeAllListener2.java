package app.ui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes the toolbar icons of the panel (ImageHandle) when its bar is disposed.
 */
class DisposeAllListener2 implements DisposeListener {
    final AccessControlPanel owner;

    private final List icons;

    DisposeAllListener2(AccessControlPanel owner, List icons) {
        this.owner = owner;
        this.icons = icons;
    }

    public void widgetDisposed(DisposeEvent event) {
        for (Iterator it = icons.iterator(); it.hasNext();) {
            ((ImageHandle) it.next()).dispose();
        }
        icons.clear();
    }
}
