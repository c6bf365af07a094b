/*
 * Sends a text message to a public user through the task queue, and configureIndirect must run
 * first to set the recipient. doAction prompts for multiline text, queues it with the signed-in
 * user's name and the account key cache, and then records the send. The class is also the
 * TextHandler for the result: success shows a confirmation and failures show an error.
 */
package app.ui;

public class IndirectMessageAction extends Action2 implements TextHandler{
    private RemoteUser user;

    public IndirectMessageAction() {
    }

    public Action2 configureIndirect(MainFacade mainFacade, ViewState source, RemoteUser peer) {
        super.initFacade(mainFacade,
                new StringBuilder(String.valueOf(Messages2.getString("IndirectMessage.action"))).append("...").toString(), source);
        this.user = peer;
        return this;
    }

    @Override
    protected void doAction(Selection selection, int flags) throws ItemException, TaskAbortException, ErrorEvent {
        ensureLoggedIn();
        // Sending is allowed only while the rate limit is clear. Otherwise a ErrorEvent is
        // thrown with 3 as its argument.
        if (UserServices.isRateLimitCleared()) {
            TextInputDialog dialog = new EmptyStringValidator(this, Messages2.getString("IndirectMessage.title"), Messages2.getString("IndirectMessage.desc", user.getNameText()),
                    "", DialogMessages.getOkLabel());
            dialog.setMultiline(true);
            String text = ServiceLocator.getUi().promptInput(getWindowShell(), dialog);
            // Empty text sends nothing and records nothing.
            if (text.length() > 0) {
                try {
                    Services2.getConfig().getTaskQueue().onNotice(this, "message",
                            user.getKey(), null, ItemManager.getCurrentRoot().getDisplayName(), text, null, Services2.getConfig().getAccount().getKeyCache());
                    // The send is recorded only after onNotice returns without throwing.
                    UserServices.recordLoginAttempt();
                } catch (NotLoggedInException e) {
                    // A missing login is rethrown as an ItemException, which is the type doAction
                    // declares.
                    throw new ItemException(e);
                }
            }
        } else {
            throw new ErrorEvent(Messages2.getString("Error.IndirectMessage.max", Integer.valueOf(3)));
        }
    }

    @Override
    protected boolean checkEnabled() {
        try {
            return user.isUserPublic();
        } catch (ItemException e) {
            return false;
        }
    }

    @Override
    public CellValue getHelpContext() {
        return new ImageLoader("actions/mail_back.gif");
    }

    public void handleText(String text) {
        ServiceLocator.getUi().showMessage(getWindowShell(),
                getName(), Messages2.getString("IndirectMessage.sent", user.getNameText()));
    }

    public void onError(ChainedIOException e) {
        showError(new ErrorEvent(Messages2.getString("Error.IndirectMessage.problem")));
    }

    /**
     * Both error paths show the same generic problem message, and only the remote one also prints
     * the stack trace.
     */
    public void onRemoteError(SerializableException e) {
        e.printStackTrace();
        showError(new ErrorEvent(Messages2.getString("Error.IndirectMessage.problem")));
    }


}
