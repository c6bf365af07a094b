/*
 * Upper-cases text as it is typed or pasted by rewriting the event's text before the widget
 * inserts it; toUpperCase uses the default locale.
 */
package app.ui;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class UpperCaseVerifyListener implements VerifyListener {
    final StoragePanel page;

    UpperCaseVerifyListener(StoragePanel page) {
        this.page = page;
    }

    public void verifyText(VerifyEvent e) {
        e.text = e.text.toUpperCase();
    }
}
