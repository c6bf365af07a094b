/*
 * Shell and API command that enables the status server on a given address and port. It stores the
 * settings through the StateStore writer and saves them. If a DataApplication is initialized, it
 * also starts the HTTP frontend right away. The API path reads the address from item 1 and the
 * port from item 2 of the request. The console path validates its two arguments first and prints
 * usage on bad input.
 */
package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

class EnableStatusServerCommand extends ShellCommand {
	final CommandLineHandler owner;

	private final StateStore context;

	EnableStatusServerCommand(CommandLineHandler owner, final StateStore context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public ApiMessage execute(ApiMessage request) throws CommandExecutionException {
		try {
			// Item 1 must be a String and item 2 an Integer, or the casts throw.
			applyAddress((String) request.getItem(1), ((Integer) request.getItem(2)).intValue());
			return new ApiMessage();
		} catch (IOException e) {
			throw new CommandExecutionException(e);
		} catch (InterruptedException e) {
			throw new CommandExecutionException(e);
		}
	}

	private void applyAddress(String address, int port) throws IOException, InterruptedException {
		// The settings are saved before the server is started, so they persist even if starting
		// fails.
		ServerConfig config = this.context.getWriter().getServerConfig();
		config.setAddress(address);
		config.setPort(port);
		config.setEnabled(true);
		this.context.getWriter().save();
		if (DataApplication.isInitialized())
			DataApplication.current().startHttp(config.getAddress(), config.getPort());
	}

	@Override
	public void runCommand(PrintStream out, String[] args) {
		if (args.length < 2) {
			printUsage(out);
		} else {
			try {
				// Resolves the address only to validate it; an unresolvable name throws
				// UnknownHostException, which is an IOException, and leads to the usage text.
				InetAddress.getByName(args[0]);
				int port = Integer.parseInt(args[1]);
				applyAddress(args[0], port);
				out.println(new StringBuilder("Status server configured to listen on ").append(args[0]).append(":")
						.append(port).append(")").toString());
			} catch (IOException e) {
				printUsage(out);
			} catch (NumberFormatException e) {
				printUsage(out);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and prints the stack trace to the command output.
				Thread.currentThread().interrupt();
				e.printStackTrace(out);
			}
		}
	}

	private void printUsage(PrintStream out) {
		out.println("Usage: enableStatusServer ADDRESS PORT");
		// The LAN example line is left out if the local host cannot be resolved.
		try {
			out.println(new StringBuilder(
					"ADDRESS must be a valid IP, e.g. 127.0.0.1 (for local access only), ")
					.append(InetAddress.getLocalHost().toString()).append(
							"(for LAN access) or your public ip").toString());
		} catch (UnknownHostException e) {
		}
	}
}
