/*
 * Shell command that prints the current data folder when given no arguments. Otherwise it creates
 * the joined path if needed, checks that it is a writable directory using a probe file, and only
 * then stores it in the settings and saves them.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class SetDataPathCommand extends ShellCommand {
	final CommandLineHandler parent;

	SetDataPathCommand(CommandLineHandler parent) {
		this.parent = parent;
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		if (args == null || args.length == 0) {
			out.println("Usage: setDataPath PATH");
			out.println("Current path is " + Settings2.get().getIndex().getBaseDir().getAbsolutePath());
		} else {
			// Arguments are joined with spaces, so a path with spaces can be typed unquoted: args
			// {"My", "Data"} gives "My Data".
			String pathText = StringUtil.join(args, ' ');
			File newPath = new File(pathText);
			pathText = newPath.getAbsolutePath();
			if (!newPath.exists() && !newPath.mkdirs()) {
				out.println("Could not create path " + pathText);
			}
			if (!newPath.isDirectory()) {
				out.println(pathText + " is no directory");
			} else {
				File test = new File(newPath, "test");
				try {
					new FileOutputStream(test).close();
					if (test.exists() && newPath.canWrite()) {
						Settings2.get().getWriter().getSettings().setDataFolder(pathText);
						Settings2.get().save();
						out.println("Set data path to " + pathText);
						out.println("Data migration will take place on next restart.");
						out.println("Enter undoSetDataPath now to undo this.");
					} else {
						out.println("Failed, no write access to " + newPath);
					}
				} catch (IOException e) {
					out.println("Could not access " + pathText + " due to " + e.getMessage());
				} finally {
					// The probe file is removed whatever the outcome, and if deletion fails now it
					// is retried at JVM exit.
					if (!test.delete()) {
						test.deleteOnExit();
					}
				}
			}
		}
	}
}
