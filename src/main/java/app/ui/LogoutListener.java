package app.ui;

/**
 * Fired on logout. It delivers the project that was signed out of.
 */
class LogoutListener implements BackupListener2 {
    final Session3 session;
    private final Project project;

    LogoutListener(Session3 session, Project project) {
        this.session = session;
        this.project = project;
    }

    public void deliver(SessionListener2 listener) {
        listener.notifyLoggedOut(project);
    }

    /**
     * The listener must be a SessionListener2, or the cast throws ClassCastException.
     */
    public void accept(Object listener) {
        deliver((SessionListener2) listener);
    }
}
