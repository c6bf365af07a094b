package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

/**
 * Tells whether this client is online. The API form answers a Boolean, the shell form prints it.
 */
class CheckOnlineStatusCommand extends ShellCommand {
	final CommandLineHandler owner;

	CheckOnlineStatusCommand(CommandLineHandler owner, String name) {
		super(name);
		this.owner = owner;
	}

	private boolean isOnline() {
		if (!DataApplication.isInitialized())
			return false;
		ConnectionState status = new StatusMonitor(DataApplication.currentNetwork()).getStatus();
		return status == ConnectionState.ONLINE || status == ConnectionState.SERVER_ONLY;
	}

	@Override
	public ApiMessage execute(ApiMessage message) throws InterruptedException {
		return new ApiMessage(Boolean.valueOf(isOnline()));
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		out.println(isOnline() ? "Online" : "Offline");
	}
}
