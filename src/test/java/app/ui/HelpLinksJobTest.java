package app.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 68 from the program's start with its window: the Help menu's tutorial and website entries
 * hand their pages to the platform's browser service (ExternalBrowser), which the test records
 * instead of opening a browser.
 */
public class HelpLinksJobTest {

	@Test(timeout = 300000)
	public void theHelpEntriesOpenTheirPages() throws Exception {
		try (Standin.Remote program = Standin.start().startSecondProgram("client")) {
			program.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			assertEquals("=" + AppUrls.tutorialUrl() + " " + AppUrls.httpBaseUrl(),
					"=" + program.call(HelpLinksJobTest.class, "chooseHelpEntries"));
		}
	}

	/** In the program's JVM: chooses the two entries of the window's Help menu; returns the pages asked for. */
	public static String chooseHelpEntries(String... none) throws Exception {
		Shell window = Windows.shell("Lanladex Beta - alice", 60000);
		List<String> asked = new ArrayList<>();
		Field field = ServiceLocator.class.getDeclaredField("serviceLocator");
		field.setAccessible(true);
		ServiceLocator2 platform = (ServiceLocator2) field.get(ServiceLocator.getInstance());
		ExternalBrowser browser = new MacUrlOpener() {
			@Override
			public void openLocation(Display display, String location, boolean forceHttp) {
				asked.add(location);
			}
		};
		ServiceLocator.getInstance().setServiceLocator(new ServiceLocator2() {
			@Override
			public <T> T getService(Class<T> service) {
				return service == ExternalBrowser.class ? service.cast(browser) : platform.getService(service);
			}
		});
		Windows.ui(() -> {
			MenuItem[] bar = window.getMenuBar().getItems();
			Menu help = bar[bar.length - 1].getMenu();
			help.notifyListeners(SWT.Show, new Event());
			for (String entry : new String[] { "HelpTutorialAction.0", "HelpWebsiteAction.0" }) {
				for (MenuItem item : help.getItems()) {
					if (item.getText().startsWith(Messages2.getString(entry))) {
						item.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
			return null;
		});
		return String.join(" ", asked);
	}
}
