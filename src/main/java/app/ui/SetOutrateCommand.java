/*
 * Command that sets the write buffer size in the stored transfer settings and saves them. The
 * value comes either from an API message or from a command-line argument given in kilobytes per
 * second.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class SetOutrateCommand extends CommandBase {

	final CommandLineHandler owner;
	private final StateStore store;

	SetOutrateCommand(CommandLineHandler owner, StateStore store) {
		this.owner = owner;
		this.store = store;
	}

	@Override
	public ApiMessage execute(ApiMessage message) throws CommandExecutionException, InterruptedException {
		// Item 1 is applied as is, without the ×1024 conversion the command-line path uses.
		applyOutrate(store, ((Integer) message.getItem(1)).intValue());
		return new ApiMessage();
	}

	@Override
	public void runCommand(PrintStream printer, String[] args) {
		if (args.length < 1) {
			printer.println("Usage: setOutrate kilobytePerSecond");
		} else {
			try {
				int outrate = Integer.parseInt(args[0]);
				// Example: argument 8 stores 8192. Arguments above 2097151 wrap past the int
				// range.
				applyOutrate(store, outrate * 1024);
			} catch (NumberFormatException e) {
				owner.printProblem(printer, e);
			}
		}
	}

	private void applyOutrate(StateStore store, int newOutrate) {
		store.getWriter().getTransferSettings().setWriteBufferSize(newOutrate);
		store.getWriter().save();
	}
}
