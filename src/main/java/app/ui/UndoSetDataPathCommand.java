package app.ui;

import java.io.PrintStream;

/**
 * Takes back a setDataPath made in this run: the data path setting goes back to the directory in
 * use now (the move only happens on the next restart).
 */
class UndoSetDataPathCommand extends ShellCommand {
	final CommandLineHandler owner;

	UndoSetDataPathCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		String current = Settings2.get().getIndex().getBaseDir().getAbsolutePath();
		Settings2.get().getWriter().getSettings().setDataFolder(current);
		Settings2.get().save();
		out.println("Data path stays " + current);
	}
}
