/*
 * Opens the release notes URL in the ExternalBrowser service, on the About dialog's display,
 * whenever the version link is selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AboutUpgradeListener extends SelectionAdapter {

    AboutUpgradeListener(AboutDialog2 outer) {
        this.aboutDialog = outer;
    }

    final AboutDialog2 aboutDialog;

    @Override
    public void widgetSelected(SelectionEvent e) {
        ExternalBrowser b = ServiceLocator.getService(ExternalBrowser.class); 
        b.openUrl(aboutDialog.getDisplay(), AppUrls.releaseNotesUrl());
    }
}
