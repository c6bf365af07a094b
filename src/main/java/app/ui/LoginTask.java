/*
 * Runs off the UI thread to log in with a contract ID, username and password captured by
 * LoginPanel. It looks up the contract, requires the username to equal the contract's original
 * name and turns known status codes into failures. It then fetches the root item with the
 * hex-hashed password and requires a CloudBox. On success it records a usage event, sets the
 * session user to the box's group and posts a NavigateDecideTask. Each caught failure goes to
 * handleError. The finally block always releases the busy state.
 */
package app.ui;

class LoginTask implements Runnable {
	final LoginPanel loginPanel;
	private final String contractId;
	private final String username;
	private final String password;

	LoginTask(LoginPanel panel, String id, String user, String pass) {
		loginPanel = panel;
		contractId = id;
		username = user;
		password = pass;
	}

	@Override
	public void run() {
		try {
			ContractResponse resp = Services2.getConfig().lookup(new ContractLookupRequest(
					contractId));
			NumberedName contractInfo = (NumberedName) resp.awaitResult();
			// Exact, case-sensitive comparison with the name returned by the lookup.
			if (!username.equals(resp.getOriginalName()))
				throw new LoginFailedException(Messages2.getString("CloudBox.Login.Err.UserContractMismatch"));
			// Status 3 proceeds. Codes 1, 2, 5 and 6 throw with their own messages, and 6 includes
			// the expiry timestamp and a renew URL. Any other code falls through and the login
			// continues.
			if (resp.getStatus() != 3)
			switch(resp.getStatus()) {
				case 1: 
					throw new LoginFailedException(Messages2.getString("CloudBox.Login.Err.Contract.Invalid"));
				case 2:
					throw new LoginFailedException(Messages2.getString("CloudBox.Login.Err.Contract.NotActive",
							contractId));
				case 5:
					throw new LoginFailedException(Messages2.getString("CloudBox.Login.Err.Contract.Blocked", 
							contractId));
				case 6:
					throw new LoginFailedException(Messages2.getString("CloudBox.Login.Err.Contract.Expired",
							contractId, Formatter.formatTimestamp(resp.getTimestamp()),
							AppUrls.renewUrl(contractId)));
				default:
					break;
			}
			Path query = new Path(contractInfo);
			// Only the hex digest of the password is placed in the credentials request.
			String passwordHash = LoginPanel.toHexHash(password);
			CredentialsRequest<NumberedName> storedCreds = new CredentialsRequest<NumberedName>(contractInfo, passwordHash);
			AbstractItemNode root = ItemManager.getInstance().fetchWithPassword(query, storedCreds, false, false);
			if (!(root instanceof CloudBox))
				throw new LoginFailedException(Messages2.getString("CloudBox.Login.Err.NotCloud"));

			CloudBox cbRoot = (CloudBox) root;
			cbRoot.attachMatcher(null);
			CloudSyncScheduler.scheduleAll(new ActionUsageEvent(cbRoot.getKey().toLong(), "RA-Login", false));
			
			// The box's account group becomes the session's user (Session3.setUserId) before navigation is queued.
			Services2.getConfig().getSession().setUserId(cbRoot.getGroup());
			// Navigation touches widgets, so it is posted to the UI thread and skipped once the
			// panel is disposed.
			if (!loginPanel.isDisposed())
				loginPanel.getDisplay().asyncExec(new NavigateDecideTask(this));
		} catch (NoMatchException e) {
			loginPanel.handleError(e);
		} catch (ItemException e) {
			loginPanel.handleError(e);
		} catch (InterruptedException e) {
			loginPanel.handleError(e);
		} catch (ServiceException error) {
			loginPanel.handleError(error);
		} catch (AuthException error) {
			loginPanel.handleError(error);
		} catch (LoginFailedException | ChainedIOException error) {
			loginPanel.handleError(error);
		} finally {
			// Runs on success and on failure. With no display left to post to, busy is cleared
			// directly so it never stays set.
			if (!loginPanel.isDisposed())
				loginPanel.getDisplay().asyncExec(new ResetLoginButtonTask(this));
			else
				loginPanel.busy.set(false);
		}
	}

}
