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

	public void remove(String name) {
		accounts.remove(name);
	}
}
