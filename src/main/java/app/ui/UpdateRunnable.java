package app.ui;

class UpdateRunnable implements Runnable {
    final Transaction2 owner;
    private final Relation[] items;

    UpdateRunnable(Transaction2 owner, Relation[] items) {
        this.owner = owner;
        this.items = items;
    }

    public void run() {
        // Hands the items to the session's relation manager; not being logged in skips the update silently.
        try {
            Services2.getConfig().getSession().getFileStore().applyPends(items);
        } catch (NotLoggedInException e) {
        }
    }
}
