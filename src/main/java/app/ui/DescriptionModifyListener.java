/*
 * Copies the description field's text into descriptionText on every edit, so update keeps typed
 * text and beforeExecute saves it.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class DescriptionModifyListener implements ModifyListener {
    final EditDetailsDialog owner;

    DescriptionModifyListener(EditDetailsDialog owner_) {
        owner = owner_;
    }

    public void modifyText(final ModifyEvent e) {
        owner.descriptionText = owner.descriptionField.getText();
    }
}
