/*
 * Cancelable that stays active while its password is non-empty and still equals the group code
 * text; an empty password is never active.
 */
package app.ui;

class PasswordMatcher implements Cancelable {

  private final String password;
  final CreateGroupDialog panel;

  public PasswordMatcher(CreateGroupDialog panel, String password) {
    this.panel = panel;
    this.password = password;
  }

  public boolean isActive() {
    return password.length() > 0 && password.equals(panel.groupCodeText.getText());
  }
}
