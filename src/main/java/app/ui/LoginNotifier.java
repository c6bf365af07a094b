/*
 * Login event holding the project and account; accept casts the listener it is given to
 * SessionListener2 and calls notifyLoggedIn, so a listener of another type throws
 * ClassCastException.
 */
package app.ui;

class LoginNotifier implements BackupListener2 {
    final Session3 session;
    private final Project project;
    private final ChatRoom account;

    LoginNotifier(Session3 session, Project project, ChatRoom account) {
        this.session = session;
        this.project = project;
        this.account = account;
    }

    public void deliver(SessionListener2 listener) {
        listener.notifyLoggedIn(project, account);
    }

    public void accept(Object listener) {
        deliver((SessionListener2) listener);
    }
}
