/*
 * On each edit of the forgot-password dialog's email field, copies the text into the dialog's
 * email field and enables the OK button only when Formatter.isValidEmail accepts it.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmailModifyListener2 implements ModifyListener{

  final ForgotPasswordDialog dialog;

  public void modifyText(ModifyEvent event){
    dialog.email = dialog.emailField.getText();
    boolean valid = Formatter.isValidEmail(dialog.email);
    dialog.getButtonPanel().getOkButton().setEnabled(valid);
  }

  EmailModifyListener2(ForgotPasswordDialog dialog){
    this.dialog = dialog;
  }
}
