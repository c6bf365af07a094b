package app.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The accounts known on this machine, by name. A registered account replaces an earlier one of
 * the same name. Each account (Project, record 300, with the settings bound to it) is kept as a
 * file in the "Users" folder of the roaming path, written again whenever it is registered or
 * marked changed, so a later login under that name, after a restart too, starts from it.
 */
public class UserCache {
	private static final Logger log = LoggerFactory.getLogger(UserCache.class);

	private final Map<String, Project> accounts = new ConcurrentHashMap<String, Project>();

	private File folder;

	public UserCache() {
	}

	public void register(Project account) {
		accounts.put(account.getName(), account);
		save(account);
	}

	/** The account of that name, or null. */
	public Project getAccount(String name) {
		folder();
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
		File file = fileOf(name);
		if (file != null && !file.delete() && file.exists()) {
			log.warn("Could not remove the account file " + file);
		}
	}

	/** The folder of the account files; the accounts kept there are read on first use. */
	private synchronized File folder() {
		if (folder == null) {
			File f = Settings2.get().getIndex().getStorageSubdir("Users");
			File[] files = f.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.getName().endsWith(".tmp")) {
						continue;
					}
					try {
						Project account = (Project) CompositeSerializer.DEFAULT.getProtocolSerializer()
								.fromBytes(Files.readAllBytes(file.toPath()));
						accounts.putIfAbsent(account.getName(), account);
					} catch (IOException | RuntimeException e) {
						log.warn("Could not read the account file " + file, e);
					}
				}
			}
			folder = f;
		}
		return folder;
	}

	private File fileOf(String name) {
		return name == null ? null : new File(folder(), Codec2.toHexString(name.getBytes(StandardCharsets.UTF_8)));
	}

	private synchronized void save(Project account) {
		File file = fileOf(account.getName());
		if (file == null) {
			return;
		}
		try {
			File tmp = new File(file.getPath() + ".tmp");
			Files.write(tmp.toPath(), CompositeSerializer.DEFAULT.getProtocolSerializer().serializeBytes(account));
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException | RuntimeException e) {
			log.warn("Could not keep the account " + account.getName(), e);
		}
	}
}
