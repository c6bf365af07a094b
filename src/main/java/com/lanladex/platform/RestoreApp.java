/*
 * Application entry point for restore mode; launch is the same as the normal entry point, but it
 * sets the restore flag first.
 */
package com.lanladex.platform;

import com.lanladex.loader2.service.IApplication;
import com.lanladex.loader2.service.IApplicationInfo;

import app.ui.AppContext;
import app.ui.AppLauncher;
import app.ui.Flags;
import app.ui.LogConfig;
import app.ui.Loader;
import app.ui.ServiceRegistry;

public class RestoreApp implements IApplication {
	

	private AppLauncher launcher;

	public void launch(IApplicationInfo info, String[] launchArgs) {
		// Set before anything else, so menu setup and the menu handlers that read
		// Flags.restoreMode see it.
		Flags.restoreMode = true;
		AppContext.applicationInfo = info;
		LogConfig.configure(info.getBasePath(), Loader.class);
		this.launcher = new AppLauncher(info, new ServiceRegistry());
		launcher.launch(launchArgs);
	}

	public String execute(String[] launchArgs) {
		if (launcher != null) {
			launcher.bindControlListener();
		}
		// Always returns an empty string, and rebinds the control listener only once launch has
		// run.
		return "";
	}
}
