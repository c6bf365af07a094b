/*
 * Sets every measured row to 16 pixels high, and gives the favorite, restricted and notification
 * columns a fixed width of 16.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MeasureItemListener implements Listener {

    final DetailsView view;

    MeasureItemListener(final DetailsView view) {
        this.view = view;
    }

    public void handleEvent(final Event event) {
        event.height = 16;
        if (view.getColumnId(event.index) == ItemField.FAVORITE || 
                view.getColumnId(event.index) == ItemField.RESTRICTED ||
                view.getColumnId(event.index) == ItemField.NOTIFICATION) {
            event.width = 16;
        }
    }
}
