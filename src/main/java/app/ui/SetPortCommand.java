/*
 * Sets the local transfer port, either from an API message whose item 1 is an Integer or from a
 * command line argument. Both routes share setPort's range check and save the settings
 * immediately.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class SetPortCommand extends CommandBase {
	final CommandLineHandler launcher;
	private final StateStore facade;
	SetPortCommand(CommandLineHandler ag, String t, StateStore f){
		super(t);
		this.launcher = ag;
		this.facade = f;
	}

	@Override
	public ApiMessage execute(ApiMessage req) throws CommandExecutionException, InterruptedException {
		int newPort = ((Integer) req.getItem(1)).intValue();
		setPort(newPort);
		return new ApiMessage();
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		if (args.length < 1) {
			out.println("Usage: setPort number");
			return;
		}
		try {
			int port = Integer.parseInt(args[0]);
			setPort(port);
			// The confirmation is printed only after setPort succeeded.
			out.println("Port set to " + args[0] + ". You might need to restart Lanladex for this to have an effect.");
		} catch (CommandExecutionException e) {
			this.launcher.printProblem(out, e);
		} catch (NumberFormatException e) {
			this.launcher.printProblem(out, e);
		}
	}

	private void setPort(int newPort) throws CommandExecutionException {
		// Accepts 1024 to 65534 inclusive, e.g. 8080 is saved while 80 or 65535 throws with code
		// 1.
		if (newPort < 1024 || newPort > 65534) {
			throw new CommandExecutionException(1, "Port must be between 1024 and 65534");
		}
		this.facade.getWriter().getTransferSettings().setLocalPort(newPort);
		this.facade.getWriter().save();
	}
}
