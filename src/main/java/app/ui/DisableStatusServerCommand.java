/*
 * Shell and API command that turns the status server off. It clears the enabled flag through the
 * StateStore writer and saves. If a DataApplication is initialized, it also stops the HTTP
 * frontend.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.PrintStream;

class DisableStatusServerCommand extends ShellCommand {
	final CommandLineHandler owner;

	private final StateStore context;

	DisableStatusServerCommand(CommandLineHandler owner, StateStore context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public ApiMessage execute(ApiMessage request) throws CommandExecutionException, InterruptedException {
		try {
			disable();
		} catch (InterruptedException e) {
			// API callers see an interruption as a CommandExecutionException.
			throw new CommandExecutionException(e);
		}
		return new ApiMessage();
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		try {
			disable();
			out.println("Stopped status server frontend.");
		} catch (InterruptedException e) {
			// The console path restores the interrupt flag instead of propagating it.
			Thread.currentThread().interrupt();
			e.printStackTrace(out);
		}
	}

	private void disable() throws InterruptedException {
		this.context.getWriter().getServerConfig().setEnabled(false);
		this.context.getWriter().save();
		if (DataApplication.isInitialized())
			DataApplication.current().stopHttp();
	}
}
