/*
 * Removes the application's files for the uninstall dialog. The constructor initializes the
 * settings store to find the install directory and logs any failure, leaving that directory null.
 * uninstall deletes the listed subfolders of the install directory, the base and roaming paths,
 * the stored settings and a temp folder. Unless removeAll is set, a filter keeps the settings
 * files in the install and base folders. isFinished and isCancelled report flags set by uninstall
 * and cancel.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UninstallerFacade extends DialogFacade {

	private static final Logger log = LoggerFactory
			.getLogger(UninstallerFacade.class);

	private boolean done = false;

	private boolean cancelled = false;
	private IApplicationInfo appInfo;
	private FileActions settings;
	private File installDir;

	public UninstallerFacade(IApplicationInfo appInfo, AppPaths paths) {
		this.appInfo = appInfo;
		this.settings = ServiceLocator
				.getService(FileActions.class);
		try {
			StateStore stateStore = Settings2.init(
					AppContext.getInstance(), appInfo, paths, null);
			installDir = stateStore.getIndex().getBaseDir();
			if (stateStore instanceof Callback4) {
				((Callback4) stateStore).accept(null);
			}
		} catch (IOException e1) {
			log.warn("uninstaller", e1);
		} catch (InterruptedException e) {
			log.warn("uninstaller", e);
		} catch (CacheMissException e) {
			log.warn("uninstaller", e);
		}
	}

	@Override
	public FacadeHeader createHeader() {
		String templateValue = Messages2.getString("UninstallerFacade.header1");
		return new FacadeHeader(templateValue);
	}

	@Override
	public String getTitle() {
		return Messages2.getString("UninstallerFacade.title");
	}

	public boolean isFinished() {
		return done;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void uninstall(boolean removeAll) {
		FileFilter filter = null;

		if (!removeAll) {
			filter = new UninstallFileFilter(this);
		}

		File baseDir = appInfo.getBasePath();
		File roamingDir = appInfo.getRoamingPath();
		// With no install directory, only the base, roaming, settings and temp removals run.
		if (installDir != null) { 
			for (String name : PathProvider.DIR_NAMES) {
				File dir = new File(installDir, name);
				// A directory whose own name matches the keep pattern is skipped; any other
				// directory is deleted, keeping the files the filter rejects.
				if (filter == null || filter.accept(dir)) {
					FileUtil.deleteTree(dir, filter);
				}
			}
			// File.delete does not remove a non-empty directory, so this succeeds only if
			// everything inside was deleted.
			installDir.delete();

			if (ServiceLocator
					.getService(PlatformInfo.class).isHidden()) {
				// On hidden platforms, an install directory outside the base path also has its
				// specially named parent folder removed.
				if (!FileUtil.isParent(baseDir, installDir)) {
					File lanladexDir = installDir.getParentFile();
					if ("Lanladex".equalsIgnoreCase(lanladexDir.getName())) {
						lanladexDir.delete();
					}
				}
			}
		}

		FileUtil.deleteTree(baseDir, filter);
		// The roaming path is always removed completely, even when removeAll is false.
		FileUtil.deleteTree(roamingDir, null);

		settings.removeAll();
		new File(System.getProperty("java.io.tmpdir"), "LanladexTemp").delete();
		// done is set only after all the removals above have run.
		done = true;
	}

	public void cancel() {
		cancelled = true;
	}
}
