package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** "Back" toolbar button listener. Navigates one step back in history. */
class BackSelectionListener extends SelectionAdapter {

    final NavigationHeader header;

    BackSelectionListener(NavigationHeader header) {
        this.header = header;

    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The button's enabled state follows history.canGoBack through
        // NavigationHeader.updateToolbarState.
        header.navigator.goBack();
    }
}
