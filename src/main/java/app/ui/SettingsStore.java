/*
 * Caches two settings objects from a resource handle. Each getter loads its object by name on
 * first use, and creates and binds a fresh one when the handle has none. saveChanges rebinds the
 * objects loaded so far. All three methods are synchronized on this store, so a getter and a save
 * never interleave.
 */
package app.ui;

import java.io.File;

public class SettingsStore {
	private ResourceHandle storage;
	private ViewerSettings dialogSettings;
	private FlagSetRecord privacySettings;

	public SettingsStore(ResourceHandle handle) {
		storage = handle;
	}

	public synchronized ViewerSettings getDialogSettings() {
		if (dialogSettings == null) {
			dialogSettings = (ViewerSettings) storage.lookup("dialogSettings");
			// The binding here passes false; saveChanges binds the same name with true.
			if (dialogSettings == null) {
				dialogSettings = new ViewerSettings();
				storage.bind("dialogSettings", dialogSettings, false);
			}
		}
		return dialogSettings;
	}

	public synchronized FlagSetRecord getPrivacySettings() {
		if (privacySettings == null) {
			privacySettings = (FlagSetRecord) storage.lookup("privacySettings");
			if (privacySettings == null) {
				privacySettings = new FlagSetRecord();
				storage.bind("privacySettings", privacySettings, false);
			}
		}
		return privacySettings;
	}

	public synchronized void saveChanges() {
		// A setting never fetched stays null and is not written.
		if (privacySettings != null)
			storage.bind("privacySettings", privacySettings, true);
		if (dialogSettings != null)
			storage.bind("dialogSettings", dialogSettings, true);
	}

	public String resolveName(byte b) {
		return Settings2.get().getIndex().getIconPath(storage.getName(), b);
	}

	/** The name of the storage these settings belong to. */
	public String getName() {
		return storage.getName();
	}

	public File getStorageDirectory() {
		return Settings2.get().getIndex().getBaseDir();
	}
}
