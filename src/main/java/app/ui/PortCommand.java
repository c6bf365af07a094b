/*
 * Shell command that reports the port from the session writer's server config. execute returns it
 * as an Integer wrapped in an ApiMessage and runCommand prints it; the incoming message and the
 * parameters are not read.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class PortCommand extends ShellCommand {
	final CommandLineHandler owner;
	private final StateStore session;

	PortCommand(CommandLineHandler owner, StateStore session) {
		this.owner = owner;
		this.session = session;
	}

	@Override
	public ApiMessage execute(ApiMessage toSend) throws InterruptedException {
		ServerConfig h = session.getWriter().getServerConfig();
		return new ApiMessage(Integer.valueOf(h.getPort()));
	}

	@Override
	public void runCommand(PrintStream out, String[] params) {
		ServerConfig h = session.getWriter().getServerConfig();
		out.println(h.getPort());
	}
}
