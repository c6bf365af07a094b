/*
 * Refits the purchase table columns of StoragePanel whenever the table it is registered on changes
 * size.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {
    final StoragePanel page;

    ResizeListener(StoragePanel page) {
        this.page = page;
    }

    @Override
    public void controlResized(ControlEvent e) {
        this.page.resizeColumns();
    }
}
