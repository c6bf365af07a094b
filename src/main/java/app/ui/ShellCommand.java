/*
 * Base for commands whose logic lives in runCommand, which prints to a stream. run calls it and
 * returns 0. execute adapts an ApiMessage call by converting every item after the first to a
 * string argument. It captures what is printed and returns it as a message, or an empty message
 * when nothing was printed.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class ShellCommand extends Command2 {
	public ShellCommand() {
		super();
	}
	
	public ShellCommand(String name) {
		super(name);
	}
	
	@Override
	public String getHelp() {
		return "No help available for command " + getName();
	}
	
	public int run(PrintStream out, String[] args) throws InterruptedException {
		runCommand(out, args);
		return 0;
	}
	
	public ApiMessage execute(ApiMessage msg) throws CommandExecutionException, InterruptedException {
		try {
			// lets the compiler accept the InterruptedException handler below
			if (false) {
				throw (InterruptedException) null;
			}
			Object[] items = msg.getItems();
			// Item 0 is skipped, so items [name, a, b] give args {a, b}; an empty item array gives
			// size -1 and throws.
			String[] fwd = new String[items.length - 1];
			for (int i = 0; i < fwd.length; i++) {
				fwd[i] = items[i + 1].toString();
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(bos);
			run(out, fwd);
			out.close();
			byte[] data = bos.toByteArray();
			return data.length == 0 ? new ApiMessage() : new ApiMessage(new String(data));
		} catch (InterruptedException e) {
			// Restores the interrupt flag before wrapping, so callers further up can still see the
			// interruption.
			Thread.currentThread().interrupt();
			throw new CommandExecutionException(e);
		}
	}
	
	public abstract void runCommand(PrintStream out, String[] args) throws InterruptedException;
}
