/*
 * Up button listener that asks the toolbar's navigation facade to go up on each selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NavigateUpListener extends SelectionAdapter {
    final NavigationToolbar toolbar;

    NavigateUpListener(NavigationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.toolbar.navigator.goUp();
    }
}
