/*
 * Logs in through the application store, either with a user name and password or with a ready
 * credential request. The default account is loaded at construction and answers the name and
 * credential queries. A failed key login rebuilds that account from its name alone before the
 * error propagates.
 */
package app.ui;

public class LoginService {
	private DefaultUser account;

	public LoginService() {
		this(DefaultUser.loadDefault());
	}

	public LoginService(final DefaultUser account) {
		assert account != null;
		this.account = account;
	}

	private UserServices getLoginSession() {
		return App.getStore();
	}

	public String getDefaultName() {
		return account.getName();
	}

	public boolean isDefaultAccount() {
		return account.hasCredentials();
	}

	public LoginRequest getAccountKey() {
		return account.toCredential();
	}

	public void login(final TaskMonitor task, final String username, final String password, final boolean lock)
			throws ErrorEvent, TaskAbortException, InterruptedException {
		// Names and passwords shorter than three characters fail early, e.g. "ab"; the two
		// failures pass different boolean flags to LoginFailure.
		if (username == null || username.length() < 3) {
			throw new LoginFailure(Messages2.getString("Error.LoginService.0"), true);
		} else if (password == null || password.length() < 3) {
			throw new LoginFailure(Messages2.getString("Error.LoginService.1"), false);
		} else {

			// The flag is true whenever the name differs from the default account's name.
			final boolean spy = !username.equals(getDefaultName());

			doLogin(task, new LoginRequest(username, password, spy, lock));
		}
	}

	private void doLogin(final TaskMonitor task, final LoginRequest request) throws ErrorEvent, TaskAbortException, InterruptedException {
		if (task != null) {
			task.info(Messages2.getString("LoginService.Login"));
		}

		getLoginSession().performLogin(request);
	}

	public void loginWithKey(final LoginRequest user) throws ErrorEvent, InterruptedException {
		try {
			doLogin(null, user);
		} catch (final ErrorEvent ex) {
			// The account is rebuilt from its name only, so later credential queries use that new
			// object.
			account = new DefaultUser(account.getName());
			throw ex;
		} catch (final TaskAbortException abort) {
			// TaskAbortException is not declared here, so it is rethrown unchecked.
			throw new RuntimeException(abort);
		}
	}

}
