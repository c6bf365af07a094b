package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The accounts known in this session, by name. A registered account replaces an earlier one of
 * the same name.
 */
public class UserCache {

	private final Map<String, Project> accounts = new ConcurrentHashMap<String, Project>();

	public UserCache() {
	}

	public void register(Project account) {
		accounts.put(account.getName(), account);
	}

	/** The account of that name, or null. */
	public Project getAccount(String name) {
		return name == null ? null : accounts.get(name);
	}

	/**
	 * Keeps a project whose settings changed as the known account of its name, so a later login
	 * under that name (LoginHandler) starts from the changed copy.
	 */
	public void markChanged(Project account) {
		register(account);
	}

	public void remove(String name) {
		accounts.remove(name);
	}
}
