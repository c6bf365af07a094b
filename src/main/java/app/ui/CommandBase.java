package app.ui;

/**
 * Shell command base for the commands that also answer the API form (execute) besides the shell
 * form (runCommand).
 */
abstract class CommandBase extends ShellCommand {

	CommandBase() {
		super();
	}

	CommandBase(String name) {
		super(name);
	}
}
