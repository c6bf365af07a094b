package app.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * The rules the proxy setting rests on: the proxy dialog's model takes a port of 1 to 65535 only
 * while the proxy is on, and a connection whose proxy does not answer goes direct and switches the
 * stored proxy off.
 */
public class ProxyRulesTest {

	/** The loader's saved properties, as the program reads and writes them. */
	private static IApplicationInfo loader(Map<String, String> saved) {
		return (IApplicationInfo) Proxy.newProxyInstance(ProxyRulesTest.class.getClassLoader(), new Class<?>[] { IApplicationInfo.class },
				(p, m, a) -> {
					if (m.getName().equals("getProperty")) {
						return saved.get(a[0]);
					}
					if (m.getName().equals("saveProperty")) {
						saved.put((String) a[0], (String) a[1]);
					}
					return null;
				});
	}

	@Test
	public void theDialogTakesOnlyAPortInRangeWhileTheProxyIsOn() throws Exception {
		Map<String, String> saved = new HashMap<>();
		InternetProxyPropertiesPage page = new InternetProxyPropertiesPage(new ProxySettings(loader(saved)));
		for (String wrong : new String[] { "0", "65536", "proxy" }) {
			try {
				page.save(true, "127.0.0.1", wrong, "", "");
				fail(wrong);
			} catch (ErrorEvent e) {
				assertEquals(Messages2.getString("Error.InternetProxyPropertiesFacade.NoValidPort", wrong), e.getMessage());
			}
		}
		assertNull(saved.get("http.useProxy"));
		page.save(false, "", "proxy", "", "");
		assertEquals("false", saved.get("http.useProxy"));
		assertNull(saved.get("http.proxyPort"));
		page.save(true, "127.0.0.1", "65535", "", "");
		assertEquals("65535", saved.get("http.proxyPort"));
	}

	@Test(timeout = 60000)
	public void aProxyThatDoesNotAnswerIsSwitchedOff() throws Exception {
		Standin standin = Standin.start();
		int dead;
		try (ServerSocket nobody = new ServerSocket(0)) {
			dead = nobody.getLocalPort();
		}
		System.setProperty("lanladex.server.proxy.ports", Integer.toString(standin.port));
		System.setProperty("lanladex.server.publickey", standin.publicKey);
		Map<String, String> saved = new HashMap<>();
		saved.put("server.proxy", "127.0.0.1");
		new ProxySettings(loader(saved)).update(true, "127.0.0.1", dead, null, null);

		Session session = new Session(new ProxyHostProvider(loader(saved)), "proxy-rules");
		ResponseFuture acknowledged = new ResponseFuture();
		new ErrorSender(session).send(new Acknowledgement(acknowledged), new ErrorModel("proxy rules", "reached the server"));
		acknowledged.awaitResultInterruptibly();
		assertEquals(1, standin.server.getMonitoring().count());
		assertEquals("false", saved.get("http.useProxy"));
		standin.server.stop();
	}

	private static class Acknowledgement implements AbstractReportRequest {
		private final ResponseFuture future;

		Acknowledgement(ResponseFuture future) {
			this.future = future;
		}

		public void acknowledgeAbstractReport() {
			future.setResult("acknowledged");
		}

		public void onRemoteError(SerializableException remoteError) {
			future.onRemoteError(remoteError);
		}

		public void onError(ChainedIOException e) {
			future.onError(e);
		}
	}
}
