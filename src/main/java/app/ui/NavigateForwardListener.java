/*
 * Forward button listener that asks the toolbar's navigation facade to go forward on each
 * selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NavigateForwardListener extends SelectionAdapter {
    final NavigationToolbar toolbar;

    NavigateForwardListener(NavigationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.toolbar.navigator.goForward();
    }
}
