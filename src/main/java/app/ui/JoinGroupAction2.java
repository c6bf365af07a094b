/*
 * Action item that handles a join-group prompt, and setMessage takes one of two paths. With the
 * text "password", it builds a PasswordItemResolver from the exception's source; if the condition
 * holds, it reopens the session channel and refreshes the tree. With any other text, it requires
 * access, asks the user for a reason and calls joinGroup on the selected GroupFolder.
 */
package app.ui;

/**
 * Action um einer Gruppe beizutreten.
 * 
 */
class JoinGroupAction2 extends ActionItem {
    JoinGroupAction2(GroupTreeView treeView, String message, boolean requires_password,
            SourceException exception) {
        super(message, requires_password);
        this.treeView = treeView;
        this.exception = exception;
    }

    final GroupTreeView treeView;

    private final SourceException exception;

    @Override
    public void setMessage(String text) {
        try {
            if ("password".equals(text)) {
                PasswordItemResolver restarter = new PasswordItemResolver(
                        exception.getSource().getGroup(),
                        exception.getSource().getDefaultPath());
                // The channel is reopened only if a password is known or nobody is signed in (the
                // dialog then offers the login), as ItemManager.fetchInternal does. Otherwise
                // nothing happens.
                if (restarter.hasPassword()
                        || !App.getStore().isLoggedIn()) {
                    Session2 session = App.getListener();
                    // Without a listener session, the resolver is built but no channel is opened.
                    if (session != null) {
                        session.openChannel(
                                restarter);
                        treeView.refresh();
                    }
                }

            } else {
                // requireAccess runs before the prompt. A ClientException, TaskAbortException or
                // InterruptedException thrown here ends setMessage silently through the outer
                // catches.
                ServiceLocator.getInstance().requireAccess(
                        ((BrowserWindow) treeView.getMainFacade().getListener()).getControl());

                Folder2 selectedEntry = treeView.getSelectionState().getBase()
                        .getSelectedNode();
                // Only a GroupFolder can be joined; any other selected node makes this path do
                // nothing.
                if (selectedEntry instanceof GroupFolder) {
                    GroupFolder group_folder = (GroupFolder) selectedEntry;

                    try {
                        // The prompt's text, with an empty default, becomes the reason passed to
                        // joinGroup. Aborting the prompt throws TaskAbortException, which returns
                        // without joining.
                        String why = ServiceLocator.getUi()
                                .promptText(
                                        ((BrowserWindow) treeView.getMainFacade()
                                                .getListener()).getControl(),
                                        Messages2
                                                .getString(
                                                        "GroupJoinGroupHeaderAction.1",
                                                        group_folder.getNameString()), //$NON-NLS-1$
                                        Messages2
                                                .getString(
                                                        "GroupJoinGroupHeaderAction.why", group_folder.getNameString()), //$NON-NLS-1$
                                        "");

                        try {
                            // A join failure is reported through the BrowserWindow, while an
                            // ItemException from the prompt goes to the facade's reportError
                            // instead.
                            group_folder.joinGroup(
                                    treeView.getMainFacade(), why);
                        } catch (ItemException e1) {
                            ((BrowserWindow) treeView.getMainFacade().getListener())
                                    .report(new ErrorEvent(
                                            e1));
                        }

                    } catch (ItemException e) {
                        treeView.getMainFacade().reportError(
                                new ErrorEvent(e));
                    } catch (TaskAbortException e1) {
                        return;
                    }
                }
            }

        } catch (ClientException e) {
            return;
        } catch (TaskAbortException | InterruptedException e1) {
            return;
        }
    }
}
