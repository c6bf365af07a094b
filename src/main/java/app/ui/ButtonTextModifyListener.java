package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Copies every edit of the e-mail field of the password recovery page into the recovery facade,
 * so that it always holds the field's current text.
 */
class ButtonTextModifyListener implements ModifyListener {

    final TextFieldPage owner;
    private final PasswordRecoveryStep model;
    private final Text text;

    ButtonTextModifyListener(TextFieldPage owner, PasswordRecoveryStep model, Text text) {
        this.owner = owner;
        this.model = model;
        this.text = text;
    }

    public void modifyText(ModifyEvent e) {
        model.getRecoveryFacade().setEmail(text.getText());
    }
}
