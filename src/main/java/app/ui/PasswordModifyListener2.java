/*
 * Listener on the access-control key field. Every text change first revalidates the key, which
 * sets the message and the OK button, then refreshes the masked hash field.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordModifyListener2 implements ModifyListener {
    final AccessControlDialog outer;

    PasswordModifyListener2(AccessControlDialog accessControlDialog) {
        super();
        outer = accessControlDialog;
    }

    public void modifyText(ModifyEvent event) {
        outer.validateKey();
        outer.updateHash();
    }
}
