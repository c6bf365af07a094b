/*
 * Opens a fixed mailto target through ExternalBrowser whenever the feedback link is clicked,
 * whichever anchor was chosen.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SupportMailListener extends SelectionAdapter {
    final PromocodeFeedbackDialog dialog;

    SupportMailListener(PromocodeFeedbackDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
        browser.openUrl(dialog.getDisplay(), "mailto:support@company.example");
    }

}
