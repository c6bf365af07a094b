package app.ui;

import static org.junit.Assert.*;

import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * A page link handed to the running program by a second start (the loader hands its arguments
 * on): the program opens a window on the folder the link names; a link to a folder that is not
 * there opens the place above it.
 */
public class PageLinkJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	/** The place the active window shows, once it is the given one (or after 30 s). */
	private static String windowAt(String name) throws Exception {
		String at = null;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			at = Windows.ui(() -> {
				MainFacade main = ServiceLocator.getUi().getMainFacade();
				return main == null || main.getSessionFacade().getContext() == null ? null
						: main.getSessionFacade().getContext().getName();
			});
			if (name.equals(at)) {
				break;
			}
		}
		return at;
	}

	@Test(timeout = 240000)
	public void aLinkFromASecondStartOpensItsFolder() throws Exception {
		Standin standin = Standin.start();
		PipedOutputStream typed = new PipedOutputStream();
		standin.startProgramTyped(typed, "client", "installed=true");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Walter", "walter@example.org", "", "");
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 20000);
		Text user = Windows.find(login, Text.class, 0);
		Text secret = Windows.find(login, Text.class, 1);
		Windows.ui(() -> {
			user.setText("walter");
			secret.setText("secret1");
			return null;
		});
		Windows.click(Windows.labelled(login, Button.class, "LoginFacade.3"));
		assertNotNull(windowAt("Walter"));
		RemoteFolder holiday = ((RemoteUser) ItemManager.getCurrentRoot()).createChild(new RootName("Holiday"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();
		String link = holiday.buildUrl(false);

		typed.write(("-page " + link + "\n").getBytes(StandardCharsets.UTF_8));
		typed.flush();
		assertEquals("Holiday", windowAt("Holiday"));

		typed.write(("-page " + link.replace("Holiday", "Nowhere") + "\n").getBytes(StandardCharsets.UTF_8));
		typed.flush();
		// a link to a folder that is not there opens the nearest place it names: the owner's
		assertEquals("Walter", windowAt("Walter"));
	}
}
