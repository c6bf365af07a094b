/*
 * Copies application data from old locations to the current base and roaming paths as a background
 * task. start stores the progress listener and schedules run on OverdueWatcher. run copies roaming
 * data, then base data, then clears the four location properties. It reports any failure to the
 * listener and calls done in every case. Old locations come from oldbase and olduser or, failing
 * those, the tempbase and temproam values that InstallerFacade records.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

public class PathMigrater implements Runnable {

	private ProgressTask progressListener;
	private IApplicationInfo applicationInfo;

	public PathMigrater(IApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	/**
	 * True while either temp property recorded at first install is still set; a completed run
	 * clears both.
	 */
	public boolean needsMigration() {
		return applicationInfo.getProperty("tempbase") != null
				|| applicationInfo.getProperty("temproam") != null;
	}

	public void start(ProgressTask progressListener) {
		this.progressListener = progressListener;
		// start must be called before run, which uses progressListener without a null check.
		OverdueWatcher.INSTANCE.schedule(0, 2000, this);
	}

	@Override
	public void run() {
		try {
			this.progressListener.warn(Messages2.getString("PathMigrater.MovingData"));
			migrateRoamingData();
			this.progressListener.warn(Messages2.getString("PathMigrater.MovingMoreData"));
			migrateBaseData();
			// Properties are cleared only after both copies succeed, so a failed run leaves
			// needsMigration true.
			applicationInfo.saveProperty("oldbase", null);
			applicationInfo.saveProperty("olduser", null);
			applicationInfo.saveProperty("tempbase", null);
			applicationInfo.saveProperty("temproam", null);
		} catch (Throwable t) {
			this.progressListener.exception(t);
		} finally {
			this.progressListener.done();
		}

	}

	private void migrateBaseData() {
		String oldbase = applicationInfo.getProperty("oldbase");
		if (oldbase == null) {
			oldbase = applicationInfo.getProperty("tempbase");
		}
		if (oldbase != null) {
			File oldBase = new File(oldbase);
			File basePath = applicationInfo.getBasePath();
			// Skipped when the source no longer exists or the target lies inside it. For example,
			// an old /data and a new /data/app would otherwise copy into themselves.
			if (oldBase.exists()
					&& !basePath.getAbsoluteFile().toPath().startsWith(
							oldBase.getAbsoluteFile().toPath())) {
				try {
					FileUtil.copyTree(oldBase, basePath, null,
							this.progressListener);
				} catch (IOException | TaskAbortException e) {
					// Wrapped so that run's catch passes the failure to
					// progressListener.exception.
					throw new RuntimeException(e);
				}
			}
		}
	}

	private void migrateRoamingData() {
		String olduser = applicationInfo.getProperty("olduser");
		if (olduser == null) {
			olduser = applicationInfo.getProperty("temproam");
		}
		if (olduser != null) {
			File oldHome = new File(olduser);
			File userPath = applicationInfo.getRoamingPath();
			if (oldHome.exists()
					&& !userPath.getAbsoluteFile().toPath().startsWith(
							oldHome.getAbsoluteFile().toPath())) {
				try {
					// Roaming data goes through MigrationFileFilter, whereas base data is copied
					// with no filter.
					FileUtil.copyTree(oldHome, userPath,
							new MigrationFileFilter(this),
							this.progressListener);
				} catch (IOException | TaskAbortException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public String getMovingMessage() {
		return Messages2.getString("PathMigrater.MovingToPermanentLocation");
	}

	public String getTitle() {
		return Messages2.getString("PathMigrater.InstallingFolders");
	}

}
