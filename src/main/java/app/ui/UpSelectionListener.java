package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** "Up" toolbar button listener. Navigates to the parent location. */
class UpSelectionListener extends SelectionAdapter {

    final NavigationHeader header;

    UpSelectionListener(NavigationHeader header) {
        this.header = header;

    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The button's enabled state follows history.canGoUp through
        // NavigationHeader.updateToolbarState.
        header.navigator.goUp();
    }
}
