package app.ui;

/**
 * Runs on the UI thread: shows the dialog that asks for a folder's name and password, over the
 * window in front (or the platform's default parent).
 */
class DialogOpener implements Runnable {

    final DialogManager owner;
    private final LoginPasswordDialog page;

    DialogOpener(DialogManager owner, LoginPasswordDialog page) {
        this.owner = owner;
        this.page = page;
    }

    public void run() {
        LoginPasswordDialog2 dialog = new LoginPasswordDialog2(owner.findParentShell(null), page);
        dialog.open();
        dialog.onFinish();
    }
}
