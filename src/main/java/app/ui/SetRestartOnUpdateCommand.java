package app.ui;

import java.io.PrintStream;

/**
 * setRestartOnUpdate true|false: whether the client restarts by itself after an update.
 */
class SetRestartOnUpdateCommand extends ShellCommand {
	final CommandLineHandler owner;

	SetRestartOnUpdateCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		if (args.length < 1 || !("true".equalsIgnoreCase(args[0]) || "false".equalsIgnoreCase(args[0]))) {
			out.println("Usage: setRestartOnUpdate true|false");
			out.println("Restart on update: " + Settings2.get().getWriter().getUpdateSettings().getRestartOnUpdate());
			return;
		}
		boolean restart = Boolean.parseBoolean(args[0].toLowerCase());
		Settings2.get().getWriter().getUpdateSettings().setRestartOnUpdate(restart);
		Settings2.get().save();
		out.println("Restart on update: " + restart);
	}
}
