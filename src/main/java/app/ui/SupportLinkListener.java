/*
 * Opens the target of the clicked link in an external browser. SWT puts the href, or the anchor
 * text when there is no href, into the event text.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SupportLinkListener extends SelectionAdapter {
    final ErrorDialog3 dialog;

    SupportLinkListener(ErrorDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ServiceLocator.getService(ExternalBrowser.class).openUrl(dialog.shell.getDisplay(), e.text);
    }
}
