package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 61 and 62 from the program's start, for a user signed in with an account made through the
 * program: the connection page with the bandwidth limits and the node's port, a typed ping to a
 * peer on this machine, and the connection check against a server with no ping service.
 */
public class ConnectionJobsTest {

	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		Standin.start().startProgram("client");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		port = DataApplication.currentNetwork().getConnection().getLocalSocketAddress().getPort();
	}

	/**
	 * Job 62: the page shows the typed limits (its limit fields stay disabled, as the page builds
	 * them) and the port the node is bound to; OK stores the page and closes it.
	 */
	@Test(timeout = 120000)
	public void theConnectionPageShowsTheLimitsAndPortAndSaves() throws Exception {
		Standin.command("setOutrate", "20");
		Windows.ui(() -> {
			PreferencesFacade.show(null, 1);
			return null;
		});
		Shell dialog = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 20000);
		String texts = Windows.texts();
		assertTrue(texts, texts.contains("| 20 KB/s |"));
		assertTrue(texts, texts.contains("| " + port + " |"));
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		while (!Windows.ui(dialog::isDisposed)) {
			Thread.sleep(200);
		}
		assertEquals(port, Settings2.get().getWriter().getTransferSettings().getLocalPort());
	}

	/**
	 * Job 61: a ping to the program's own UDP port (a peer on this machine) is answered, even after
	 * a datagram the node cannot read; one to a port nobody listens on is not; the connection check
	 * finds no ping server and says so.
	 */
	@Test(timeout = 120000)
	public void pingAndConnectionCheck() throws Exception {
		try (java.net.DatagramSocket junk = new java.net.DatagramSocket()) {
			// 0x70 is no message class of the node's
			junk.send(new java.net.DatagramPacket(new byte[] { 0x70, 1, 2 }, 3, java.net.InetAddress.getLoopbackAddress(), port));
		}
		String answered = Standin.command("ping", "127.0.0.1", Integer.toString(port), "3000");
		assertTrue(answered, answered.contains("...got answer:") && answered.contains("pingTarget: /127.0.0.1:" + port));
		int silent;
		try (java.net.DatagramSocket nobody = new java.net.DatagramSocket()) {
			silent = nobody.getLocalPort();
		}
		assertTrue(Standin.command("ping", "127.0.0.1", Integer.toString(silent), "500").contains("...no answer."));
		String check = Standin.command("connectionCheck");
		assertTrue(check, check.contains("Problem: Could not contact ping server A"));
	}
}
