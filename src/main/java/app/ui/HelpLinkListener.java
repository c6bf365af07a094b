/*
 * Opens the target of a clicked error link through the ExternalBrowser service, using the link's
 * own display.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HelpLinkListener extends SelectionAdapter {
    final CloudRestorePanel panel;

    HelpLinkListener(CloudRestorePanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
        // For an SWT Link, event.text holds the href of the clicked anchor, or the anchor text
        // when it has no href.
        browser.openUrl(panel.errorLink.getDisplay(), event.text);
    }
}
