/*
 * Resolves and creates the folders where the application keeps its data, and persists the chosen
 * base folder in the settings database. The base folder comes from the saved base path, or else
 * from AppPaths. For an installed app with no saved path, the folder is persisted only on the
 * first isDataReady call. movePathData carries out a move recorded in the settings and updates
 * baseDir and localBaseDir. Temp paths come, in order, from the temppath property, the configured
 * temp path, or Temp/ under the base folder.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class PathProvider implements Callback4 {
	/**
	 * The entries movePathData carries to a new base folder; anything else stays in the old
	 * folder. Machine.dat is a file and the rest are folders.
	 */
	public static final String[] DIR_NAMES = new String[] { "Log/", "Temp/", "HeapDumps/", "Local2/", "SyncDB/", "Meta/",
		"Fragments2/", "Machine.dat" };

	/**
	 * Shared source of the hex prefixes for unique temp names. Uniqueness itself is checked by
	 * mkdir or createNewFile.
	 */
	private static final Random rand = new Random();
	private final AppPaths appDirs;

	private final IApplicationInfo appInfo;
	private final Database settings;

	private File baseDir;
	/**
	 * True only from construction until the first isDataReady call, and only for an installed app
	 * with no saved base path.
	 */
	private boolean freshlyInstalled = false;
	/**
	 * Parent of Local2/. It is the cache path when AppPaths provides one, and otherwise the base
	 * folder.
	 */
	private File localBaseDir;

	public PathProvider(AppPaths appDirs, Database settings, IApplicationInfo info) {
		assert info != null;
		this.appDirs = appDirs;
		this.appInfo = info;
		this.settings = settings;

		String s = settings.getSettings().getBasePath();

		if (s != null) {
			baseDir = new File(s);
		} else if (info.isInstalled()) {
			baseDir = appDirs.getDataPath();
			freshlyInstalled = true;
		} else {
			baseDir = appDirs.getDataPath();
			FileUtil.ensureDir(baseDir);
		}

		if (appDirs.getCachePath() != null) {
			localBaseDir = appDirs.getCachePath();
		} else
			localBaseDir = baseDir;
	}

	/**
	 * Creates p and saves it as the base path. If p does not exist and a move is pending, the
	 * pending target replaces p and the pending entry is cleared. For example, if the data folder
	 * is missing and a move to X is pending, X becomes the base path and nothing is left to move.
	 */
	private File persistPath(File p) {
		if (!p.exists() && hasPendingMove()) {
			p = new File(settings.getSettings().getPendingMove());

			settings.getSettings().setPendingMove(null);
		}

		FileUtil.ensureDir(p);

		settings.getSettings().setBasePath(p.getAbsolutePath());
		settings.save();

		return p;
	}

	/**
	 * True when dir holds Machine.dat or has no entries at all. dir.list() returns null for a
	 * missing or unreadable folder, which gives false.
	 */
	public boolean isEmptyOrInstalled(File dir) {
		File machineFile = new File(dir, "Machine.dat");

		if (machineFile.isFile())
			return true;

		String[] entryNames = dir.list();

		if (entryNames != null && entryNames.length == 0)
			return true;

		return false;
	}

	public File getBlobDir() {
		return new File(getLocalDir(), "Blob");
	}

	public boolean isDataReady() {
		if (freshlyInstalled) {
			baseDir = persistPath(baseDir);

			freshlyInstalled = false;
		}

		return isEmptyOrInstalled(baseDir);
	}

	/**
	 * A pending path that equals the current base folder does not count, so a move to where the
	 * data already is is ignored. The comparison uses File.equals, not canonical paths.
	 */
	public boolean hasPendingMove() {
		String pendingPath = settings.getSettings().getPendingMove();

		if (pendingPath == null || new File(pendingPath).equals(baseDir))
			return false;

		return true;
	}

	public void movePathData(TaskMonitor monitor) {
		if (hasPendingMove()) {
			try {
				File src = baseDir.getCanonicalFile();
				String pendingPath = settings.getSettings().getPendingMove();

				monitor.info("PathProvider.Moving", src, pendingPath);

				File dest = new File(pendingPath).getCanonicalFile();

				// Canonical paths make different spellings of one folder compare equal. If src and
				// dest are the same, or FileUtil.isParent reports them nested, nothing is moved
				// and the pending move is just dropped.
				if (!src.equals(dest) && !FileUtil.isParent(src, dest)) // Protection campaign against trashing the
																					 // user's data.
				{
					FileUtil.ensureDir(dest);

					// If a TaskAbortException stops this loop part way, the settings below are
					// never updated, so the move stays pending.
					for (String entryName : DIR_NAMES) {
						File srcFile = new File(src, entryName);

						if (srcFile.exists())
							FileUtil.moveEntry(srcFile, new File(dest, entryName), null, monitor);
					}

					/******************************************************************* Clean up leftovers... *********/
					src.delete();

					settings.getSettings().setBasePath(pendingPath);
					settings.getSettings().setPendingMove(null);

					settings.save();

					baseDir = dest;

					// localBaseDir follows the base folder only when there is no separate cache
					// path.
					if (appDirs.getCachePath() == null)
						localBaseDir = dest;

					monitor.info("PathProvider.MovingComplete", src);
				} else {
					settings.getSettings().setPendingMove(null);
					settings.save();
				}
			} catch (TaskAbortException e) {
			} catch (IOException e) {
				monitor.exception(e);
			} finally {
				// monitor.done runs on every outcome, including an abort or an I/O failure.
				monitor.done();
			}
		}
	}

	public File getBaseDir() {
		return baseDir;
	}

	public File getMetaDir() {
		return FileUtil.ensureDir(new File(getBaseDir(), "Meta/"));
	}

	public File getStorageSubdir(String name) {
		File result = new File(appDirs.getRoamingPath(), name);
		
		FileUtil.ensureDir(result);
		
		return result;
	}

	public File getRoamingPath() {
		return appDirs.getRoamingPath();
	}

	public File getMachineFile() {
		return new File(getBaseDir(), "Machine.dat");
	}

	/**
	 * keyType 5 maps to user/, 6 to group/ and any other value to file/. For example, key k with
	 * type 6 gives roaming/k/Icons/group/. Only the key folder is created, not the Icons folder.
	 */
	public String getIconPath(String key, byte keyType) {
		String subdir;

		switch (keyType) {
			case 5:
				subdir = "user/";
				break;

			case 6:
				subdir = "group/";
				break;

			default:
				subdir = "file/";
				break;
		}

		File iconDir = new File(getStorageSubdir(key), "Icons/" + subdir);

		return iconDir.getAbsolutePath();
	}

	public File getFragmentsDir() {
		return new File(getBaseDir(), "Fragments2/");
	}

	public File getLocalDir() {
		return new File(localBaseDir, "Local2/");
	}

	public File getHeapDumpDir() {
		return new File(getBaseDir(), "HeapDumps/");
	}

	public File getSyncDbDir() throws InterruptedException {
		return new File(getBaseDir(), "SyncDB/");
	}

	public File getLogDir() throws PayloadException {
		return FileUtil.ensureDir(new File(getBaseDir(), "Log/"));
	}

	public File getIndicesDir() {
		return FileUtil.ensureDir(new File(getBaseDir(), "Indices/"));
	}

	public File getExportDir() {
		return FileUtil.ensureDir(new File(getTempDir(), "Export"));
	}

	public File getDownloadDir() {
		return FileUtil.ensureDir(new File(getTempDir(), "Download"));
	}

	public File getTempDir() {
		return FileUtil.ensureDir(resolveTempDir());
	}

	/** The temp folder, for callers that report a folder that cannot be made. */
	public File getCheckedTempDir() throws PayloadException {
		File dir = getTempDir();
		if (!dir.isDirectory()) {
			throw new PayloadException("Could not create folder " + dir);
		}
		return dir;
	}

	/**
	 * Only resolves the path and creates nothing. deleteTempEntry and cleanExportDir use it so
	 * they do not create a temp folder.
	 */
	private File resolveTempDir() {
		String s = appInfo.getProperty("temppath");

		if (s == null) {
			AppSettings conf = settings.getSettings();
			
			if (conf.getTempPath() == null)
				return new File(getBaseDir(), "Temp/");
			else
				return new File(conf.getTempPath());
		} else
			return new File(s);
	}

	/**
	 * Creates an empty file with a unique name directly in the temp folder; it does not create a
	 * folder.
	 */
	public File getTempDirectory(String name) {
		return makeUniqueFile(getTempDir(), name);
	}

	/** Makes sure the given subdirectory of the temp directory exists. */
	public File prepareDirectory(String subdir) {
		return FileUtil.ensureDir(new File(getTempDir(), subdir));
	}

	public File createTempFile(String subdir, String name) {
		File dir = FileUtil.ensureDir(new File(getTempDir(), subdir));

		return makeUniqueFile(dir, name);
	}

	public File createTempDir(String subdir, String name) {
		File dir = FileUtil.ensureDir(new File(getTempDir(), subdir));

		return makeUniqueDir(dir, name);
	}

	/**
	 * Names take the form hex-name, for example 1a2b3c-report. On a clash mkdir fails and a new
	 * random prefix is drawn.
	 */
	private File makeUniqueDir(File base, String name) {
		File result = new File(base, Integer.toHexString(rand.nextInt()) + "-" + name);

		while (!result.mkdir())
			result = new File(base, Integer.toHexString(rand.nextInt()) + "-" + name);

		return result;
	}

	public void deleteTempEntry(String entryName) {
		File file = new File(resolveTempDir(), entryName);

		FileUtil.deleteTree(file, null);
	}

	private File makeUniqueFile(File base, String name) {
		try {
			File result = new File(base, Integer.toHexString(rand.nextInt()) + "-" + name);

			// createNewFile only succeeds for a name that does not yet exist, so a returned file
			// is never shared with another caller.
			while (!result.createNewFile())
				result = new File(base, Integer.toHexString(rand.nextInt()) + "-" + name);

			return result;
		} catch (IOException e) {
			// The IOException leaves unchanged, though this method declares no checked exception.
			throw sneakyThrow(e);
		}
	}

	public File getUploadDir() {
		return FileUtil.ensureDir(new File(getTempDir(), "Upload"));
	}

	public void cleanExportDir() {
		File exportDir = new File(resolveTempDir(), "Export");

		FileUtil.deleteTree(exportDir, new ExportCleanupCallback(this));
	}

	public File getUserHome() {
		return new File(System.getProperty("user.home"));
	}

	/**
	 * Uses the Downloads folder under the user's home if it exists, and otherwise the home folder
	 * itself.
	 */
	public File getDownloadsDir() {
		File downloads = new File(getUserHome(), "Downloads");

		if (downloads.exists())
			return downloads;
		else
			return getUserHome();
	}

	/**
	 * Any StoreException2 passed to this callback clears the Export folder.
	 */
	@Override
	public void accept(StoreException2 s) {
		cleanExportDir();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// Erasure makes this cast a no-op, so t is thrown as is. The RuntimeException return type
		// only lets callers write throw sneakyThrow(e).
		throw (T) t;
	}
}
