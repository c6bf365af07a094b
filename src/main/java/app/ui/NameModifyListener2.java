/*
 * Copies the name field into nameText and enables OK only for a non-blank name. A remote user not
 * reached through a DirectLink is the exception, since an empty name is allowed there.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener2 implements ModifyListener {
    final EditDetailsDialog owner;

    NameModifyListener2(EditDetailsDialog owner_) {
        owner = owner_;
    }

    public void modifyText(final ModifyEvent e) {
        AbstractItemNode node = owner.item.resolveNode();
        owner.nameText = owner.nameField.getText();
        owner.getButtonPanel().getOkButton().setEnabled(
                owner.nameText.trim().length() != 0 || ((node instanceof RemoteUser) && !(owner.item instanceof DirectLink)));
    }
}
