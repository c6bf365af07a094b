/*
 * Copies the homepage field's text into homepageText on every edit. beforeExecute trims it and
 * passes it to the group when saving.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class HomepageModifyListener implements ModifyListener {
    final EditDetailsDialog owner;

    HomepageModifyListener(EditDetailsDialog owner_) {
        owner = owner_;
    }

    public void modifyText(final ModifyEvent e) {
        owner.homepageText = owner.homepageField.getText();
    }
}
