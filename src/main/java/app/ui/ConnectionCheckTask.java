/*
 * Checks the network connection on its own daemon thread as soon as it is constructed, and doubles
 * as a dialog model for the result. Progress and errors reported through the TaskMonitor callbacks
 * are appended to the text the dialog shows. The finished flag goes true when the check ends,
 * whatever the outcome. Every change calls requestRefresh.
 */
package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectionCheckTask extends DialogFacade implements Runnable, TaskMonitor {

	private String text = "";
	/**
	 * Taken from the current application's network once, when the task is created.
	 */
	private NetworkNode checker = DataApplication.current().getNetwork().getConnection();
	String routerAddress;
	
	private boolean finished = false;

	/**
	 * The thread starts before the constructor returns, so run may already be appending text while
	 * the refresher is still being scheduled with arguments 0 and 5000.
	 */
	public ConnectionCheckTask() {
		super();
		Thread thread = new Thread(this, "Connection1 Check");
		thread.setDaemon(true);
		thread.start();
		OverdueWatcher.INSTANCE.schedule(0L, 5000, new ConnectionCheckRefresher(this));
	}

	
	
	public String getRouterAddress() {
		return routerAddress;
	}



	public void run() {
		finished = false;
		try {
			// the check may abort or be interrupted without declaring it
			if (false) {
				throw (TaskAbortException) null;
			}
			if (false) {
				throw (InterruptedException) null;
			}
			// The connect call receives this task as its monitor, so its messages reach warn and
			// exception.
			runCheck();
		} catch (NotConnectedException e) {
			exception(e);
			return;
		} catch (TaskAbortException e) {
			exception(e);
			return;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			exception(e);
			return;
		} finally {
			// Runs on every exit, including the early returns in the catch blocks, so the dialog
			// always sees completion.
			finished = true;
			requestRefresh();
		}
	}

	protected FieldCodec runCheck() throws NotConnectedException, TaskAbortException, InterruptedException {
		return checker.connect(this);
	}

	final String detectRouterAddress() throws IOException {
		final String localAddress = DataApplication.current().getNetwork()
				.getConnection().getAddressString();
		if (InetAddress.getByName(localAddress).isLoopbackAddress()) {
			throw new IOException(
					"can't detect router, as addr is a loopback address");
		}
		final int lastDot = localAddress.lastIndexOf(".");
		final int port = 80;
		// in a first step, just test the two IPs .1 and .254:
		String routerAddress1 = localAddress.substring(0, lastDot + 1) + "1";
		String routerAddress2 = localAddress.substring(0, lastDot + 1) + "254";
		// first try .1 route:
		String routerAddress = tryConnect(routerAddress1, port);
		if (routerAddress == null)
			routerAddress = tryConnect(routerAddress2, port);
		if (routerAddress == null)
			throw new IOException("router not found");
		return routerAddress;
	}

	/**
	 * Returns the connected peer's address, or null if the TCP connect fails or times out after
	 * 1000 ms.
	 */
	private String tryConnect(String target, int port) {
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(target, port), 1000);
			try {
				InetAddress inetAddress = socket.getInetAddress();
				return inetAddress == null ? null : inetAddress
						.getHostAddress();
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		} catch (IOException e) {
			// fall through to null
			return null;
		}
	}

	public FacadeHeader createHeader() {
		return null;
	}

	public String getTitle() {
		return Messages2.getString("connectioncheck.title");
	}

	public String getText() {
		return text;
	}

	public boolean isComplete() {
		return finished;
	}

	public void addProgress(long addition) {
	}

	public void done() {
	}

	/**
	 * Appends the formatted problem text without a newline and without requesting a refresh. The
	 * refresh in run's finally block shows it.
	 */
	public void exception(Throwable e) {
		text += Messages2.getString("Error.problem.title", e.getMessage());
	}

	/**
	 * Debug and warn both append a line, so info and error messages end up in the same text.
	 */
	public void debug(String s) {
		warn(s);
	}

	public void warn(String s) {
		text += s + "\n";
		requestRefresh();
	}

	public void setTotal(long total) {
	}

	public void setProgress(long pos) {
	}

	@Override
	public void check() {
	}
	
	@Override
	public void info(String message, Object... params) {
		debug(Messages2.getString(message, params));
	}

	@Override
	public void error(String error, Object... params) {
		warn(Messages2.getString(error, params));
	}
}
