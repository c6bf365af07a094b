/*
 * Copies the tags field's text into tagsText on every edit. beforeExecute parses it with
 * TagsFacade when saving.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TagsModifyListener implements ModifyListener {
    final EditDetailsDialog owner;

    TagsModifyListener(EditDetailsDialog owner_) {
        owner = owner_;
    }

    public void modifyText(final ModifyEvent e) {
        owner.tagsText = owner.tagsField.getText();
    }
}
