/*
 * After a successful login, removes NavigationTarget.DECIDE through the main facade while the
 * panel still exists.
 */
package app.ui;

class NavigateDecideTask implements Runnable {
	final LoginTask loginTask;

	NavigateDecideTask(LoginTask task) {
		loginTask = task;
	}

	@Override
	public void run() {
		if (!loginTask.loginPanel.isDisposed())
			loginTask.loginPanel.mainFacade.removeItem(NavigationTarget.DECIDE);
	}
}
