package app.ui;

import org.eclipse.swt.widgets.Shell;

class AddFriendCallback implements FailureReporter {

    final AddFriendDialogFacade facade;

    private final Shell shell;

    private final String friendName;

    private final String friendId;

    AddFriendCallback(AddFriendDialogFacade paramAddFriendDialogFacade, Shell paramShell, String paramString1, String paramString2) {
        facade = paramAddFriendDialogFacade;
        shell = paramShell;
        friendName = paramString1;
        friendId = paramString2;
    }

    /**
     * A null event means success, and the confirmation is shown only while the shell is not
     * disposed.
     */
    public void report(ErrorEvent paramErrorEvent) {
        if (paramErrorEvent == null) {
            if (!shell.isDisposed()) {
                facade.showMessage(shell, Messages2.getString("AddFriendDialogFacade.AddFriendTitle"), Messages2.getString("AddFriendDialogFacade.AddFriend", friendName, friendId));
            }
        } else {
            // Errors are forwarded to the facade's own reporter.
            facade.callback.report(paramErrorEvent);
        }
    }

}
