/*
 * Reports the outcome of a friend request sent by AddFriendDialogFacade. On success it shows a
 * confirmation naming the friend and their id. On failure it hands the error to the facade's own
 * callback.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class AddFriendCallback implements FailureReporter {

    final AddFriendDialogFacade facade;

    private final Shell shell;

    private final String friendName;

    private final String friendId;

    AddFriendCallback(AddFriendDialogFacade dialogFacade, Shell parentShell, String name, String id) {
        facade = dialogFacade;
        shell = parentShell;
        friendName = name;
        friendId = id;
    }

    public void report(ErrorEvent error) {
        if (error == null) {
            // Skips the confirmation if the shell has been disposed in the meantime, so no message
            // box is opened on a disposed parent.
            if (!shell.isDisposed()) {
                facade.showMessage(shell, Messages2.getString("AddFriendDialogFacade.AddFriendTitle"), Messages2.getString("AddFriendDialogFacade.AddFriend", friendName, friendId));
            }
        } else {
            facade.callback.report(error);
        }
    }

}
