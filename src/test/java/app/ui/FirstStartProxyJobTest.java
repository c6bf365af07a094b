package app.ui;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.lanladex.loader2.Loader2;

/**
 * A first start with windows that cannot reach the server offers the program's proxy dialog;
 * its retry, once the server answers, goes on to the login window.
 */
public class FirstStartProxyJobTest {

	@Test(timeout = 300000)
	public void anUnreachableServerOffersTheProxyDialogAndItsRetryGoesOn() throws Exception {
		Standin standin = Standin.start();
		standin.server.stop();
		System.setProperty("lanladex.server.proxy.ports", Integer.toString(standin.port));
		System.setProperty("lanladex.server.publickey", standin.publicKey);
		System.setProperty("lanladex.data", standin.folder.resolve("client").toString());
		Thread loader = new Thread(() -> {
			try {
				Loader2.main(new String[] { "installed=true" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "loader");
		loader.setDaemon(true);
		loader.start();
		// the windows belong to the loader's thread, which makes the display
		while (org.eclipse.swt.widgets.Display.findDisplay(loader) == null) {
			Thread.sleep(100);
		}

		Shell proxy = Windows.shell(Messages2.getString("FirstStartupProxySettingsFacade.title"), 120000);
		Standin.start(standin.folder, standin.port);
		// the program tries the server again once the last failure is half a minute old: the
		// user presses retry until it answers
		String login = Messages2.getString("LoginFacade.0");
		for (long end = System.currentTimeMillis() + 120000; !Windows.texts().contains("[" + login);) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
			if (proxy != null) {
				Windows.click(Windows.labelled(proxy, Button.class, "FirstStartupProxySettingsFacade.retry"));
				ProfileJobTest.waitClosed(proxy);
			}
			Thread.sleep(1000);
			proxy = Windows.ui(() -> {
				for (Shell s : org.eclipse.swt.widgets.Display.getDefault().getShells()) {
					if (!s.isDisposed() && s.isVisible() && s.getText().equals(Messages2.getString("FirstStartupProxySettingsFacade.title"))) {
						return s;
					}
				}
				return null;
			});
		}
	}
}
