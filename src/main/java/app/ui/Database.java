package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings of the installation (StateStore.getWriter): one settings record per section, each
 * kept in the property store of the state store (the "Prefs" database in the data folder) under
 * the key "Settings." plus its record type, as the record's own bytes. A section is read on first
 * use; a missing or unreadable one starts from its defaults. save() writes every section read so
 * far back to the store.
 */
public class Database {
	private static final Logger log = LoggerFactory.getLogger(Database.class);

	private static final String KEY_PREFIX = "Settings.";

	private final PropertyStore store;

	private final IApplicationInfo appInfo;

	private final Map<Class<?>, TypedRecord2> sections = new HashMap<Class<?>, TypedRecord2>();

	public Database(PropertyStore store, IApplicationInfo appInfo) {
		this.store = store;
		this.appInfo = appInfo;
	}

	public IApplicationInfo getAppInfo() {
		return appInfo;
	}

	/** Paths of the installation: data folder, pending move, temp and backup paths. */
	public AppSettings getSettings() {
		return section(AppSettings.class, AppSettings::new);
	}

	/** The local status server. */
	public ServerConfig getServerConfig() {
		return section(ServerConfig.class, ServerConfig::new);
	}

	/** The user's stored preferences. */
	public UserPrefs getConfig() {
		return section(UserPrefs.class, UserPrefs::new);
	}

	public TransferSettings getTransferSettings() {
		return section(TransferSettings.class, TransferSettings::new);
	}

	public StorageQuota getStorageQuota() {
		return section(StorageQuota.class, StorageQuota::new);
	}

	public UpdateSettings getUpdateSettings() {
		return section(UpdateSettings.class, UpdateSettings::new);
	}

	public AccountSettings getAccountSettings() {
		return section(AccountSettings.class, AccountSettings::new);
	}

	/** The folders queued for download. */
	public SyncQueue getQueue() {
		return section(SyncQueue.class, SyncQueue::new);
	}

	public GeneralSettings getGeneral() {
		return section(GeneralSettings.class, GeneralSettings::new);
	}

	/** The language the program shows its messages in. */
	public LocaleProperty getMessages() {
		return section(LocaleProperty.class, LocaleProperty::new);
	}

	public RestoreSettings getRestoreSettings() {
		return section(RestoreSettings.class, RestoreSettings::new);
	}

	/** The sharing manager's stored state. */
	public SharingState getState() {
		return section(SharingState.class, SharingState::new);
	}

	public CacheSettings getCacheSettings() {
		return section(CacheSettings.class, CacheSettings::new);
	}

	/** The profile a new account starts with. */
	public ProfileSettings getProfile() {
		return section(ProfileSettings.class, ProfileSettings::new);
	}

	/** The files the user should insert again. */
	public ReinsertList getReinsertList() {
		return section(ReinsertList.class, ReinsertList::new);
	}

	/** Which file names the local file system holds (UploadFailureHandler's check). */
	public DomainSupport getDomainSupport() {
		return new DomainSupport(java.nio.file.FileSystems.getDefault());
	}

	/** Writes every section read so far to the store. */
	public synchronized void save() {
		for (Iterator<TypedRecord2> it = sections.values().iterator(); it.hasNext();) {
			TypedRecord2 section = it.next();
			store.setProperty(KEY_PREFIX + section.getType(), CompositeSerializer.DEFAULT.writeToBytes(section));
		}
	}

	private synchronized <T extends TypedRecord2> T section(Class<T> type, Supplier<T> factory) {
		T section = type.cast(sections.get(type));
		if (section == null) {
			section = factory.get();
			String key = KEY_PREFIX + section.getType();
			Object stored = store.getProperty(key);
			if (stored instanceof byte[]) {
				try {
					section.readFrom(ByteBuffer.wrap((byte[]) stored));
				} catch (RuntimeException | AssertionError ex) {
					log.warn("Could not read the settings under " + key + ", using the defaults", ex);
					section = factory.get();
				}
			}
			sections.put(type, section);
		}
		return section;
	}
}
