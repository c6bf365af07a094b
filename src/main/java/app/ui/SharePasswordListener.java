/*
 * Text listener that rebuilds the dialog's share key whenever the typed password differs from the
 * current one, clearing the message and re-enabling OK on success. When building the Password
 * throws, it picks an error message from the text: fewer than 4 characters, containing a space, or
 * otherwise invalid. It then disables OK.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Keeps track of the password to use.
 */
class SharePasswordListener implements ModifyListener {
    final ShareOnWebDialog dialog;

    /**
* Constructor.
*/
    SharePasswordListener(ShareOnWebDialog shareDialog) {
        dialog = shareDialog;
    }

    /***********************************************************************************************
 * {@inheritDoc}
 */
    public void modifyText(ModifyEvent event) {
        // Computed once, before the key is replaced. It decides both whether a new Password is
        // built and whether the full refresh runs; unchanged text only clears and redraws the
        // message.
        boolean changed = !dialog.shareKey.getPassword().equals(dialog.keyText.getText());
        try {
            if (changed) {
                dialog.shareKey = new Password(dialog.keyText.getText(), true);
            }

            dialog.setMessage((MessageType) null, (String) null);
            dialog.getButtonPanel().getOkButton().setEnabled(true);
            dialog.refreshMessage();
            if (changed) {
                dialog.refresh();
            }
        } catch (ServiceException e) {
            if (dialog.keyText.getText().length() < 4) {
                dialog.setMessage(MessageType.ERROR, Messages2.getString("ShareOnWebDialog.TooShort"));
            } else if (dialog.keyText.getText().contains(" ")) {
                dialog.setMessage(MessageType.ERROR, Messages2.getString("ShareOnWebDialog.NoWhitespaces"));
            } else {
                dialog.setMessage(MessageType.ERROR, Messages2.getString("ShareOnWebDialog.Invalid"));
            }

            dialog.getButtonPanel().getOkButton().setEnabled(false);
            dialog.refreshMessage();
        }

    }
}
