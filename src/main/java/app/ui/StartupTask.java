/*
 * Runnable that runGui schedules on AppContext; it starts the command line handler with the
 * current settings and the launch args.
 */
package app.ui;

class StartupTask implements Runnable {
	final AppLauncher owner;
	private final CommandLineHandler runner;
	private final String[] args;
	StartupTask(AppLauncher owner, CommandLineHandler runner, String[] args){
		this.owner = owner;
		this.runner = runner;
		this.args = args;
	}
	public void run() {
		runner.start(Settings2.get(), this.args);
	}
}
