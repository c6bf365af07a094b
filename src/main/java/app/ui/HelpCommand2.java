package app.ui;

import java.io.PrintStream;
import java.util.Collection;

class HelpCommand2 extends ShellCommand {

	final CommandRegistry registry;
	private final String helpHeader;

	HelpCommand2 (CommandRegistry registry, String helpHeader) {
		this.registry = registry;
		this.helpHeader = helpHeader;
	}

	/** Consumes the command name it was given, so that command is not run after its help. */
	@Override
	public int run (PrintStream out, String[] args) throws InterruptedException {
		super.run (out, args);
		return Math.min (args.length, 1);
	}

	/**
	 * With no arguments, or a name no command has, this lists all aliases except its own and "command-out".
	 * Otherwise it prints the help of the command named by the first argument.
	 */
	@Override
	public void runCommand (PrintStream out, String[] args) {
		if (args.length < 1 || !registry.commands.containsKey (args[0])) {
			if (helpHeader != null)
				out.println (helpHeader);
			// This count includes the help command itself, which the loop below leaves out.
			out.println ("The following " + registry.commands.size () + " commands are available:");
			for (Command2 command : (Collection<Command2>) registry.commands.values ()) {
				if (!"command-out".equals (command.getAlias ()) && command != this)
					out.println (command.getAlias ());
			}
			out.println ("Type 'help COMMAND' to get help for a specific command.");
		}
		else {
			Command2 command = (Command2) registry.commands.get (args[0]);
			out.println (command.getHelp ());
		}
	}
}
