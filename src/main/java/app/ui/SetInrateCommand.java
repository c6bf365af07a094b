/*
 * Sets the incoming transfer rate limit, either from an API message or from a console command.
 * Both paths end in setInrate, which stores the value through setMaxBufferSize and then saves the
 * writer's settings.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class SetInrateCommand extends CommandBase {
	final CommandLineHandler owner;
	private final StateStore context;

	SetInrateCommand(CommandLineHandler owner, StateStore context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public ApiMessage execute(ApiMessage parameters) throws CommandExecutionException, InterruptedException {
		// The API path reads item 1 as an Integer and stores it unchanged, with no kilobyte
		// scaling.
		setInrate(context, ((Integer) parameters.getItem(1)));
		return new ApiMessage();
	}

	@Override
	public void runCommand(PrintStream output, String[] arguments) {
		if (arguments.length < 1)
			output.println("Usage: setInrate kilobytePerSecond");
		else
			try {
				int bytesPerSecond = Integer.parseInt(arguments[0]);
				// Console input is in kilobytes per second, so "64" becomes 65536; int
				// multiplication wraps for inputs above 2097151.
				setInrate(context, bytesPerSecond * 1024);
			} catch (NumberFormatException ex) {
				// Non-numeric input is reported through the owner instead of being thrown.
				owner.printProblem(output, ex);
			}
	}

	private void setInrate(StateStore context, int bytesPerSecond) {
		context.getWriter().getTransferSettings().setMaxBufferSize(bytesPerSecond);
		context.getWriter().save();
	}
}
