package app.ui;

import java.io.PrintStream;

/**
 * benchmark [TRIES]: times the erasure codes (see ErasureBenchmark).
 */
class BenchmarkCommand extends ShellCommand {
	private static final int DEFAULT_TRIES = 100;

	final CommandLineHandler owner;

	BenchmarkCommand(CommandLineHandler owner) {
		this.owner = owner;
	}

	@Override
	public String getHelp() {
		return "Usage: benchmark [TRIES]\nTimes erasure coding with " + DEFAULT_TRIES + " tries unless TRIES is given.";
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		int tries = DEFAULT_TRIES;
		if (args.length > 0) {
			try {
				tries = Integer.parseInt(args[0]);
			} catch (NumberFormatException e) {
				owner.printInvalidInput(out, e, "Usage: benchmark [TRIES]");
				return;
			}
		}
		new ErasureBenchmark(out).runAll(tries);
	}
}
