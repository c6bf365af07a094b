package app.ui;

/**
 * Told when a user logs in (with the project and the account's chat room) and out.
 */
public interface SessionListener2 {

	void notifyLoggedIn(Project project, ChatRoom account);

	void notifyLoggedOut(Project project);
}
