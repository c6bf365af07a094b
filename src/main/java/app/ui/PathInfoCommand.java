/*
 * Shell command that prints the base, user home, temp and data paths. When checking the temp
 * directory throws PayloadException, its message is printed in place of that path and the data
 * path still follows.
 */
package app.ui;

import java.io.PrintStream;

class PathInfoCommand extends ShellCommand {

	final CommandLineHandler handler;

	PathInfoCommand(CommandLineHandler handler) {
		this.handler = handler;
	}

	public void runCommand(PrintStream output, String[] args) {
		output.println("Base path: " + AppPaths.getInstance().getBasePath());
		output.println("User home: " + AppPaths.getInstance().getRoamingPath());
		try {
			output.println("Temp path: " + Settings2.get().getIndex().getCheckedTempDir());
		} catch(PayloadException e) {
			output.println("Temp path: " + e.getMessage());
		}
		output.println("Data path: " + Settings2.get().getIndex().getBaseDir());
	}
}
