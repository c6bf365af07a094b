package app.ui;

/**
 * Starts the command line handler with the launch arguments against the current environment.
 */
class StartupTask implements Runnable {
	final AppLauncher owner;
	private final CommandLineHandler runner;
	private final String[] args;
	StartupTask(AppLauncher ap, CommandLineHandler r, String[] a){
		owner = ap;
		runner = r;
		args = a;
	}
	public void run() {
		runner.start(Settings2.get(), this.args);
	}
}
