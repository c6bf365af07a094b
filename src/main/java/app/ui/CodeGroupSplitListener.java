/*
 * Handles edits to the login panel's first contract-id field. A pasted full id is split across the
 * four fields. Otherwise the input advances to the next field, or is trimmed, at four characters.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Splits a pasted contract id of the form XXXX-XXXX-XXXX-XXXX, optionally
 * followed by a user name line and a password line, across the login fields.
 */
class CodeGroupSplitListener implements ModifyListener {
  final LoginPanel owner;

  CodeGroupSplitListener(LoginPanel loginPanel) {
    super();
    this.owner = loginPanel;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    owner.clearError();

    String s = owner.contractIdPart1.getText();
    String userValue = null;
    String pass = null;

    // LF paste: the id must end at index 19. For example, "ABCD-EFGH-IJKL-MNOP\nuser\npw" gives
    // userValue "user" and pass "pw", and any lines after the password are dropped.
    if (s.length() > 19 && s.indexOf('\n') == 19) {
      userValue = s.substring(20, s.length());
      if (userValue.indexOf('\n') > -1) {
        if (userValue.length() > userValue.indexOf('\n')) {
          pass = userValue.substring(userValue.indexOf('\n') + 1);
          if (pass.indexOf('\n') > -1) {
            pass = pass.substring(0, pass.indexOf('\n'));
          }
        }
        userValue = userValue.substring(0, userValue.indexOf('\n'));
      }

      s = s.substring(0, 19);
    } else if (s.length() > 20 && s.indexOf('\r') == 19 && s.indexOf('\n') == 20) {
      userValue = s.substring(21, s.length());
      if (userValue.indexOf('\n') > -1 && userValue.indexOf('\r') > -1) {
        if (userValue.length() > userValue.indexOf('\n')) {
          pass = userValue.substring(userValue.indexOf('\n') + 1);
          if (pass.indexOf('\r') > -1) {
            pass = pass.substring(0, pass.indexOf('\r'));
          }
        }
        userValue = userValue.substring(0, userValue.indexOf('\r'));
      }

      s = s.substring(0, 19);
    }

    // Exactly four dash-separated groups of four characters are required; anything else falls
    // through to the ordinary typing path below.
    if (s.length() == 19 && s.indexOf('-') > -1) {
      String[] parts = s.split("-");
      if (parts.length == 4) {
        boolean allFour = true;
        for (String str : parts) {
          if (str.length() != 4) {
            allFour = false;
            break;
          }
        }
        if (allFour) {
          owner.contractIdPart1.setText(parts[0]);
          owner.contractIdPart2.setText(parts[1]);
          owner.contractIdPart3.setText(parts[2]);
          owner.contractIdPart4.setText(parts[3]);

          // These focus calls run after every setText, so they win over any focus moves raised by
          // the modify events those setText calls fire.
          if (userValue != null) {
            owner.usernameText.setText(userValue);

            if (pass != null) {
              owner.passwordText.setText(pass);
            }

            owner.passwordText.setFocus();
          } else {
            owner.usernameText.setFocus();
          }

          // Auto-submit happens only when a password line was pasted and the password field ended
          // up non-empty.
          if (pass != null && owner.passwordText.getText().length() > 0) {
            owner.updateLoginButton();
            owner.submitLogin();
          }

          return;
        }
      }
    }

    owner.updateLoginButton();

    // Typing the fourth character advances to the next field; longer text that is not a full id is
    // cut to its first four characters.
    if (s.length() == 4) {
      owner.contractIdPart2.setFocus();
    } else if (s.length() > 4) {
      owner.contractIdPart1.setText(s.substring(0, 4));
    }
  }
}
