package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

/**
 * Lets a caller check that a running instance answers. The reply carries the compilation name and
 * the version of the answering instance.
 */
class HelloCommand extends ShellCommand {
	final CommandLineHandler owner;

	HelloCommand(CommandLineHandler owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public ApiMessage execute(ApiMessage message) throws InterruptedException {
		return new ApiMessage("hello", owner.appInfo.getCompilationName(), Integer.valueOf(owner.appInfo.getVersion()));
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		out.println("hello from Lanladex " + owner.appInfo.getCompilationName() + " v" + owner.appInfo.getVersion());
	}
}
