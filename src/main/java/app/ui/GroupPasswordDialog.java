/*
 * Password dialog for a group's access control; it gives the shared password facade a title built
 * from the managing group's link and a fixed group message.
 */
package app.ui;

class GroupPasswordDialog extends AccessControlPasswordFacade {
	final ManageGroupFacade owner;

	GroupPasswordDialog(ManageGroupFacade user, Path path, Password password) {
	    super(path, password);
	    this.owner = user;
    }

	@Override
    public String getTitle() {
		return Messages2.getString("AccessControl.password.grouptitle2", owner.getLink());
    }

	@Override
    public String getMessage() {
		return Messages2.getString("AccessControl.password.groupmsg2");
    }
}
