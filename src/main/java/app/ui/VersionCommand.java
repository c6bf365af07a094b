/*
 * Shell command that reports the application version. runCommand prints the version string, and
 * execute returns an ApiMessage carrying that string, the compilation name, the version, app.level
 * and two constant 1 values.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class VersionCommand extends ShellCommand {
	final CommandLineHandler app;

	VersionCommand(CommandLineHandler app, String informOption) {
		super(informOption);
		this.app = app;
	}

	@Override
	public ApiMessage execute(ApiMessage command) throws InterruptedException {
		// Field order must match what ApiMessage expects, since the values are passed
		// positionally.
		return new ApiMessage(getVersionString(), app.appInfo.getCompilationName(), Integer.valueOf(app.appInfo.getVersion()), Integer.valueOf(1), Integer.valueOf(app.level), Integer.valueOf(1));
	}

	@Override
	public void runCommand(PrintStream out, String[] commands) {
		out.println(getVersionString());
	}

	private String getVersionString() {
		// Builds a fixed prefix, the compilation name, " v" and the version. For example, name X
		// and version 3 produce the prefix followed by " X v3".
		return "Lanladex " + app.appInfo.getCompilationName() + " v" + app.appInfo.getVersion(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
