/*
 * When the watched widget is disposed, disposes the owner's palette if it is set and nulls the
 * field, so a repeated event finds nothing left to dispose.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ImageDisposeListener3 implements DisposeListener {
    final AccessControlPanel owner;

    ImageDisposeListener3(AccessControlPanel owner) {
        super();
        this.owner = owner;
    }

    public void widgetDisposed(DisposeEvent e) {
        if (owner.palette != null) {
            owner.palette.dispose();
            owner.palette = null;
        }
    }
}
