/*
 * Password facade for a group: the title embeds the group name given at construction, the message
 * is a fixed localized string, and path and password go to the base class.
 */
package app.ui;

class PasswordDialog extends AccessControlPasswordFacade {
  final SetPasswordListener owner;
  private final String groupName;

  PasswordDialog(SetPasswordListener listener, Path path, Password password, String name) {
    super(path, password);
    owner = listener;
    groupName = name;
  }

  @Override
  public String getTitle() {
    return Messages2.getString("AccessControl.password.grouptitle2", groupName);
  }

  @Override
  public String getMessage() {
    return Messages2.getString("AccessControl.password.groupmsg2");
  }
}
