package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/**
 * Job 64 from the program's start with its window: German chosen in the language menu (the
 * window's languages submenu, built as the tools menu builds it; this macOS build's menu bar has no
 * tools menu) is stored at once and is the program's language after a restart.
 */
public class LanguageJobTest {

	@Test(timeout = 600000)
	public void theChosenLanguageSurvivesARestart() throws Exception {
		Standin standin = Standin.start();
		String german = "&" + LocaleUtil.getLocalizedName(LocaleConstants.german, LocaleConstants.german);
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			assertEquals("=en " + german + " off", "=" + first.call(LanguageJobTest.class, "choose", german));
		}
		try (Standin.Remote again = standin.startSecondProgram("client", "nogui=1")) {
			assertEquals("=de", "=" + again.call(LanguageJobTest.class, "language"));
		}
	}

	/**
	 * In the program's JVM: chooses the language in the window's languages menu; returns the
	 * language before, and the entry with its check state.
	 */
	public static String choose(String... entry) throws Exception {
		Windows.shell("Lanladex Beta - alice", 60000);
		String before = Messages2.getCurrentLocale().getLanguage();
		MenuItem item = Windows.ui(() -> {
			MainFacade window = ServiceLocator.getUi().getMainFacade();
			Menu menu = new Menu(((BrowserWindow) window.getListener()).getControl().getShell(), SWT.POP_UP);
			new MenuBuilder(menu).addCheckEntry(window.getActionLibrary().getToolsLanguagesSubmenu(null));
			Menu languages = menu.getItem(0).getMenu();
			languages.notifyListeners(SWT.Show, new Event());
			for (MenuItem i : languages.getItems()) {
				if (i.getText().startsWith(entry[0])) {
					return i;
				}
			}
			throw new AssertionError("no " + entry[0]);
		});
		String state = Windows.ui(() -> item.getText().substring(0, entry[0].length()) + (item.getSelection() ? " on" : " off"));
		// the choice asks whether to restart now and waits for the answer; the test restarts
		Display.getDefault().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
		while (!"de".equals(Settings2.get().getWriter().getMessages().getLocale().getLanguage())) {
			Thread.sleep(200);
		}
		return before + " " + state;
	}

	/** In the program's JVM: the language the program runs in. */
	public static String language(String... none) {
		return Messages2.getCurrentLocale().getLanguage();
	}
}
