/*
 * Holds the data-folder choice. The current folder is resolved from settings, setDataFolder
 * validates an edit into a pending field, and save writes that choice back. A null stored folder
 * means the default folder, which itself falls back to the index base directory. When save stores
 * a non-default folder, it asks the user to confirm and, on yes, queues ApplyDataFolderRunnable.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class LocalDataProperties extends PropertyGroup {

	private final StateStore app = Settings2.get();
	private final AppSettings settings;
	/**
	 * Holds the raw string given to setDataFolder; only the constructor stores an absolute path
	 * here.
	 */
	private String dataFolder;

	public LocalDataProperties(AppSettings settings) {
		super(Messages2.getString("AllLocalDataProperties.13"), //$NON-NLS-1$
				Messages2.getString("AllLocalDataProperties.14")); //$NON-NLS-1$
		this.settings = settings;
		this.dataFolder = resolveDataFolder();
	}

	/**
	 * The stored folder wins, and null falls back to resolveDefaultFolder; the result is made
	 * absolute, so a relative "data" resolves against the working directory.
	 */
	private String resolveDataFolder() {
		String value = this.settings.getDataFolder();
		if (value == null)
			value = resolveDefaultFolder();
		return new File(value).getAbsolutePath();
	}

	private String resolveDefaultFolder() {
		String value = this.settings.getDefaultDataFolder();
		if (value == null)
			value = app.getIndex().getBaseDir().getAbsolutePath();
		return value;
	}

	/**
	 * The default folder skips every check. Otherwise the path or an ancestor must exist, that
	 * nearest existing one must be writable, at least 1 GiB must be free, the folder must have no
	 * entries, and it must not lie under the default folder. The first failing check throws an
	 * ErrorEvent and leaves dataFolder unchanged.
	 */
	public void setDataFolder(String value) throws ErrorEvent {
		File folder = new File(value);
		if (!isDefaultFolder(folder)) {
			if (!existsInAncestors(folder))
				throw new ErrorEvent(Messages2.getString("Error.AllLocalDataProperties.2"), false); //$NON-NLS-1$
			// nearestExisting is non-null here, because existsInAncestors just passed.
			if (!nearestExisting(folder).canWrite())
				throw new ErrorEvent(Messages2.getString("Error.AllLocalDataProperties.3"), false); //$NON-NLS-1$
			if (!hasEnoughSpace(folder))
				throw new ErrorEvent(
						Messages2.getString("Error.AllLocalDataProperties.minspace", Formatter.formatSize(1024.0 * 1024.0 * 1024.0)),
						false); //$NON-NLS-1$
			if (countEntries(folder) > 0)
				throw new ErrorEvent(Messages2.getString("Error.AllLocalDataProperties.alreadyfiles"), false); //$NON-NLS-1$
			if (isInsideDefault(folder))
				throw new ErrorEvent(Messages2.getString("Error.AllLocalDataProperties.IsSubdirectory"), false); //$NON-NLS-1$
		}
		this.dataFolder = value;
	}

	/**
	 * Returns 0 for null, a non-directory or a null list(), so a folder that does not exist yet
	 * counts as empty.
	 */
	private int countEntries(File folder) {
		if (folder == null || !folder.isDirectory())
			return 0;
		String[] list = folder.list();
		return list == null ? 0 : list.length;
	}

	/**
	 * The limit is 1024*1024*1024 = 1,073,741,824 bytes, so 1,073,741,823 fails. A reported 0
	 * passes, and so does a NoSuchMethodException from FileUtil.
	 */
	private boolean hasEnoughSpace(File folder) throws ErrorEvent {
		try {
			long freeSpace = FileUtil.getFreeSpace(folder);
			return (freeSpace >= 1024L * 1024L * 1024L) || (freeSpace == 0L);
		} catch (IOException ioError) {
			throw new ErrorEvent(ioError);
		} catch (NoSuchMethodException e) {
			return true;
		}
	}

	private boolean existsInAncestors(File folder) {
		return nearestExisting(folder) != null;
	}

	/**
	 * Walks up getParentFile until a path exists; it returns null only when no ancestor exists.
	 */
	private File nearestExisting(File folder) {
		while (folder != null && !folder.exists())
			folder = folder.getParentFile();
		return folder;
	}

	private boolean isInsideDefault(File folder) throws ErrorEvent {
		try {
			return FileUtil.isParent(
					new File(resolveDefaultFolder()).getCanonicalFile(),
					folder.getCanonicalFile());
		} catch (IOException ioError) {
			throw new ErrorEvent(ioError);
		}
	}

	/**
	 * Compares canonical forms, so different spellings of one path, such as with "..", match.
	 */
	private boolean isDefaultFolder(File folder) throws ErrorEvent {
		try {
			return new File(resolveDefaultFolder()).getCanonicalFile().equals(folder.getCanonicalFile());
		} catch (IOException ioError) {
			throw new ErrorEvent(ioError);
		}
	}

	public String getDataFolder() {
		return dataFolder;
	}

	/**
	 * No change between the absolute stored and pending folders means no write and no prompt.
	 * Choosing the default stores null, so resolution then follows resolveDefaultFolder. The
	 * prompt's parent is the listener's control when a listener exists, otherwise null.
	 */
	@Override
	public void save() throws ErrorEvent {
		File oldFolder = new File(resolveDataFolder()).getAbsoluteFile();
		File newFolder = new File(dataFolder).getAbsoluteFile();
		if (!oldFolder.equals(newFolder)) {
			if (isDefaultFolder(newFolder)) {
				this.settings.setDataFolder(null);
			} else {
				this.settings.setDataFolder(dataFolder);
				String message = Messages2.getString("AllLocalDataProperties.NewFolder") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ dataFolder + "\n" + Messages2.getString("ToolsLanguageAction.question");//$NON-NLS-1$//$NON-NLS-2$
				ShellDialogs ui = ServiceLocator.getUi();
				if (ui.confirm(getListener() != null ? getListener().getControl() : null,
						Messages2.getString("AllLocalDataProperties.6"), message)) //$NON-NLS-1$
					ServiceLocator.asyncExec(new ApplyDataFolderRunnable(this));
			}
		}
	}

	public String getLabelA() {
		return Messages2.getString("AllLocalDataProperties.9"); //$NON-NLS-1$
	}

	public String getLabelB() {
		return Messages2.getString("AllLocalDataProperties.10"); //$NON-NLS-1$
	}

	public String getLabelC() {
		return Messages2.getString("AllLocalDataProperties.11"); //$NON-NLS-1$
	}

	public String getLabelD() {
		return Messages2.getString("AllLocalDataProperties.12"); //$NON-NLS-1$
	}

}
