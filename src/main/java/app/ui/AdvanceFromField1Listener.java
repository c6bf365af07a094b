package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Runs on every change to the first contract id field of the login panel. A pasted full id
 * ("ABCD-EFGH-IJKL-MNOP", optionally followed by the user name and the password on the next
 * lines) is split over the fields; otherwise four characters move the focus to the second field,
 * as in the other fields' listeners.
 */
class AdvanceFromField1Listener implements ModifyListener {
  final LoginPanel owner;

  AdvanceFromField1Listener(LoginPanel loginPanel) {
    super();
    this.owner = loginPanel;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    owner.clearError();
    String contractId = owner.contractIdPart1.getText();

    String userName = null;
    String userPassword = null;
    // 19 characters are a full id (4 x 4 plus 3 dashes); a newline right after it means the
    // user name and the password follow on their own lines.
    if (contractId.length() > 19 && contractId.indexOf('\n') == 19) {
      String rest = contractId.substring(20);
      int newline = rest.indexOf('\n');
      if (newline > -1) {
        userPassword = rest.substring(newline + 1);
        int end = userPassword.indexOf('\n');
        if (end > -1) {
          userPassword = userPassword.substring(0, end);
        }
        userName = rest.substring(0, newline);
      } else {
        userName = rest;
      }
      contractId = contractId.substring(0, 19);
    }

    if (contractId.length() == 19) {
      String[] parts = contractId.split("-");
      if (parts.length == 4 && parts[0].length() == 4 && parts[1].length() == 4
          && parts[2].length() == 4 && parts[3].length() == 4) {
        owner.contractIdPart1.setText(parts[0]);
        owner.contractIdPart2.setText(parts[1]);
        owner.contractIdPart3.setText(parts[2]);
        owner.contractIdPart4.setText(parts[3]);
        if (userName != null) {
          owner.usernameText.setText(userName);
          if (userPassword != null) {
            owner.passwordText.setText(userPassword);
          }
          owner.passwordText.setFocus();
        } else {
          owner.usernameText.setFocus();
        }
        owner.updateLoginButton();
        return;
      }
    }
    owner.updateLoginButton();

    if (contractId.length() == 4) {
      owner.contractIdPart2.setFocus();
    } else if (contractId.length() > 4) {
      // Cut to four characters; the change fires this listener again and so advances.
      owner.contractIdPart1.setText(contractId.substring(0, 4));
    }
  }
}
