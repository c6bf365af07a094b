/*
 * Application entry point for the normal mode. launch sets the shared application info, configures
 * logging and starts an AppLauncher. execute first tries the registered commands and, when none
 * matches, opens a page in the running GUI or reports the arguments as unknown.
 */
package com.lanladex.platform;

import com.lanladex.loader2.service.IApplication;
import com.lanladex.loader2.service.IApplicationInfo;

import app.ui.AlphaVersionPane;
import app.ui.AppContext;
import app.ui.AppLauncher;
import app.ui.CommandLineArgs;
import app.ui.CommandRegistry;
import app.ui.LauncherMode;
import app.ui.LogConfig;
import app.ui.Loader;
import app.ui.ServiceRegistry;
import app.ui.StringUtil;

public class Lanladex implements IApplication {
	
	
	private AppLauncher launcher;

	public void launch(IApplicationInfo info, String[] launchArgs) {
		AppContext.applicationInfo = info;
		LogConfig.configure(info.getBasePath(), Loader.class);
		
		this.launcher = new AppLauncher(info, new ServiceRegistry());
		launcher.launch(launchArgs);
	}

	public String execute(String[] launchArgs) {
		String cliResult = CommandRegistry.getInstance().execute(launchArgs);
		
		// A null result means no registered command handled the arguments.
		if (cliResult == null) {
			if (launcher == null) {
				// Calls made before launch has created the launcher end here.
				return "Exception: not yet initialized";
			}
			
			if (launcher.hasGui()) {
				String s = CommandLineArgs.getPageArgument(launchArgs);
				launcher.openPage(s);
				return AppLauncher.describeLaunch(s);
			}
			
			// The arguments are joined with spaces, so {"foo", "bar"} gives "No known command
			// found in 'foo bar'".
			return new StringBuilder("No known command found in '").append(StringUtil.join(launchArgs, ' ')).append("'").toString();
		}
		
		return cliResult;
	}
	
	/**
	 * This overload opens an AlphaVersionPane with a new LauncherMode and then calls onFinish on
	 * it.
	 */
	public void launch(String[] launchArgs, Object object) {
		LauncherMode aLauncher = new LauncherMode();
		AlphaVersionPane alpha = new AlphaVersionPane(null, aLauncher);
		alpha.open();
		alpha.onFinish();
	}
	
	public void secondaryLaunch(String[] launchArgs) {
	}
	
	@Override
	public boolean isRestart() {
		return false;
	}


	public static Throwable getShutdownCause() {
		return AppContext.getInstance().getShutdownError();
	}
}
