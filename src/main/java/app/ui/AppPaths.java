/*
 * Holds one shared pair of application directories, a base path and a roaming path, both passed to
 * FileUtil.ensureDir when the instance is built, and derives the data and default-user paths from
 * them. The first call to forInfo or getInstance fixes the instance; any later call returns that
 * same instance, whatever info it is given.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

/**
 * Construct paths to application directories and files
 */
public class AppPaths {
	private static AppPaths instance;

	private File roamingPath;
	private File basePath;
	private File cachePath;

	private AppPaths(File basePath, File roamingPath) {
		this.basePath = basePath;
		this.roamingPath = roamingPath;
		FileUtil.ensureDir(this.roamingPath);
		FileUtil.ensureDir(this.basePath);
	}

	private static AppPaths create(File basePath, File roamingPath) {
		if (instance == null) {
			instance = new AppPaths(basePath, roamingPath);
		}
		return instance;
	}

	public static AppPaths forInfo(IApplicationInfo info) throws IOException {
		if (info == null) {
			// A null info selects a relative Vaultbox directory with Roaming beneath it.
			return create(new File("Vaultbox"), new File("Vaultbox", "Roaming"));
		}
		return create(info.getBasePath(), info.getRoamingPath());
	}

	public static synchronized AppPaths getInstance() {
		if (instance == null) {
			try {
				instance = forInfo(null);
			} catch (IOException e) {
				throw new StoreException2(e);
			}
		}
		return instance;
	}
	
	public File getDataPath() {
		return new File(basePath, "Data/");
	}
	
	public File getRoamingPath() {
		return roamingPath;
	}
	
	public File getBasePath() {
		return basePath;
	}
	
	public File getCachePath() {
		return cachePath;
	}

	public File getDefaultUserPath() {
		return new File(roamingPath, "defaultUser");
	}
}
