package app.ui;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Job 61, the proxy: set in the connection page's proxy dialog from the program's start, stored
 * with the loader, and used by the next start's connections to the server, which go through an
 * HTTP proxy on this machine.
 */
public class ProxyJobTest {

	@Test(timeout = 600000)
	public void theProxyIsStoredAndTheNextStartConnectsThroughIt() throws Exception {
		Standin standin = Standin.start();
		List<String> tunnels = new CopyOnWriteArrayList<>();
		try (ServerSocket proxy = new ServerSocket(0)) {
			Thread accepting = new Thread(() -> tunnel(proxy, tunnels), "proxy");
			accepting.setDaemon(true);
			accepting.start();
			try (Standin.Remote first = standin.startSecondProgram("client")) {
				first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
				assertEquals("=true 127.0.0.1 " + proxy.getLocalPort(),
						"=" + first.call(ProxyJobTest.class, "setProxy", "127.0.0.1", Integer.toString(proxy.getLocalPort())));
			}
			assertEquals(0, tunnels.size());
			try (Standin.Remote again = standin.startSecondProgram("client", "nogui=1")) {
				String login = again.call(Standin.class, "command", "login", "alice", "secret1");
				assertTrue(login, login.startsWith("Logged in as "));
			}
			assertTrue(tunnels.toString(), tunnels.contains("CONNECT 127.0.0.1:" + standin.port + " HTTP/1.1"));
		}
	}

	/**
	 * In the program's JVM: sets the proxy in the dialog of the connection page, as a user does,
	 * and returns what the loader keeps.
	 */
	public static String setProxy(String... hostAndPort) throws Exception {
		Windows.shell("Lanladex Beta - alice", 60000);
		Windows.ui(() -> {
			PreferencesFacade.show(null, 1);
			return null;
		});
		Shell preferences = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 20000);
		Windows.click(Windows.labelled(preferences, Button.class, "InternetProxyPropertiesFacade.settings"));
		Shell dialog = Windows.shell(Messages2.getString("InternetProxyPropertiesFacade.title"), 20000);
		Windows.click(Windows.find(dialog, Button.class, 0));
		Windows.ui(() -> {
			Windows.find(dialog, Text.class, 0).setText(hostAndPort[0]);
			Windows.find(dialog, Text.class, 1).setText(hostAndPort[1]);
			return null;
		});
		Windows.click(Windows.ui(dialog::getDefaultButton));
		while (!Windows.ui(dialog::isDisposed)) {
			Thread.sleep(200);
		}
		Windows.click(Windows.labelled(preferences, Button.class, "IDialogMessages.Ok"));
		while (!Windows.ui(preferences::isDisposed)) {
			Thread.sleep(200);
		}
		return AppContext.applicationInfo.getProperty("http.useProxy") + " " + AppContext.applicationInfo.getProperty("http.proxyHost")
				+ " " + AppContext.applicationInfo.getProperty("http.proxyPort");
	}

	/** A small HTTP proxy: records each CONNECT line, opens the tunnel and passes the bytes on. */
	private static void tunnel(ServerSocket proxy, List<String> tunnels) {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				InputStream in = client.getInputStream();
				StringBuilder head = new StringBuilder();
				while (!head.toString().endsWith("\n\n") && !head.toString().endsWith("\r\n\r\n")) {
					int b = in.read();
					if (b < 0) {
						break;
					}
					head.append((char) b);
				}
				String request = head.toString().split("\r?\n")[0];
				tunnels.add(request);
				String[] target = request.split(" ")[1].split(":");
				Socket server = new Socket(target[0], Integer.parseInt(target[1]));
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				pass(in, server.getOutputStream());
				pass(server.getInputStream(), client.getOutputStream());
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void pass(InputStream from, OutputStream to) {
		Thread t = new Thread(() -> {
			try {
				from.transferTo(to);
			} catch (IOException e) {
				// the connection ended
			} finally {
				try {
					to.close();
				} catch (IOException e) {
					// closed already
				}
			}
		}, "proxy-pass");
		t.setDaemon(true);
		t.start();
	}
}
