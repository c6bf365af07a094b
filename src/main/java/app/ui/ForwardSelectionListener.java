package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** "Forward" toolbar button listener. Navigates one step forward in history. */
class ForwardSelectionListener extends SelectionAdapter {

    final NavigationHeader header;

    ForwardSelectionListener(NavigationHeader header) {
        this.header = header;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The button's enabled state follows history.canGoForward through
        // NavigationHeader.updateToolbarState.
        header.navigator.goForward();
    }
}
