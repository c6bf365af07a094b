package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Quota link selection listener. Opens the selected link in an external browser. */
class QuotaLinkSelectionListener extends SelectionAdapter {

    final NavigationHeader header;

    QuotaLinkSelectionListener(NavigationHeader header) {
        this.header = header;

    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
        // For an SWT Link, event.text holds the href of the clicked anchor in the quota text.
        browser.openPath(header.quotaLink.getDisplay(), event.text);
    }
}
