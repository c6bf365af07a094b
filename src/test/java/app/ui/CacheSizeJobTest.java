package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 63 from the program's start: the cache size entered in the local-data page (and OK) is what
 * the page shows when opened again, and the size typed with setCacheSize is what it shows after a
 * restart.
 */
public class CacheSizeJobTest {

	@Test(timeout = 600000)
	public void theEnteredSizeIsShownAgainAndAfterARestart() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			assertEquals("3 GB", first.call(CacheSizeJobTest.class, "enter", "3 GB"));
			assertTrue(first.call(Standin.class, "command", "setCacheSize", "2", "GB").contains("New Cache size: 2 GB"));
		}
		try (Standin.Remote again = standin.startSecondProgram("client")) {
			assertTrue(again.call(Standin.class, "command", "login", "alice", "secret1").startsWith("Logged in as "));
			assertEquals("2 GB", again.call(CacheSizeJobTest.class, "enter"));
		}
	}

	/**
	 * A size the page refuses, typed and OK pressed at once: the program's notice tells it once,
	 * the dialog stays open on the page, and the size stays as it was.
	 */
	@Test(timeout = 600000)
	public void aRefusedSizeIsToldOnceAndTheDialogStaysOpen() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			assertEquals("1 notice, open, unchanged", first.call(CacheSizeJobTest.class, "refuse", "ten GB"));
		}
	}

	/** In the program's JVM: (a new account first) types the size, presses OK and tells what followed. */
	public static String refuse(String... size) throws Exception {
		enter();
		Shell dialog = open();
		String before = Windows.ui(() -> cacheSize(dialog).getText());
		Windows.ui(() -> {
			cacheSize(dialog).setText(size[0]);
			cacheSize(dialog).notifyListeners(org.eclipse.swt.SWT.FocusOut, new org.eclipse.swt.widgets.Event());
			return null;
		});
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		Thread.sleep(3000);
		String told = Windows.ui(() -> {
			int notices = 0, others = 0;
			for (Shell s : dialog.isDisposed() ? new Shell[0] : dialog.getShells()) {
				if (s.getData() instanceof ErrorMessageDialog) {
					notices++;
				} else {
					others++;
				}
			}
			return notices + " notice" + (others > 0 ? " and " + others + " other windows" : "");
		});
		boolean open = Windows.ui(() -> !dialog.isDisposed() && cacheSize(dialog).getText().equals(before));
		Windows.ui(() -> {
			if (!dialog.isDisposed()) {
				dialog.close();
			}
			return null;
		});
		String after = enter();
		return told + ", " + (open ? "open" : "closed") + ", " + (after.equals(before) ? "unchanged" : before + " -> " + after);
	}

	/**
	 * In the program's JVM: (a new account first) enters the size in the local-data page and
	 * presses OK, when one is given; returns what the page shows when opened again.
	 */
	public static String enter(String... size) throws Exception {
		if (!App.getStore().isLoggedIn()) {
			new CreateAccountFacade().createAccount("secret1", "secret1", "alice", "alice@example.org", "", "");
			if (!App.getStore().isLoggedIn()) {
				Standin.command("login", "alice", "secret1");
			}
		}
		Shell dialog = open();
		if (size.length > 0) {
			Windows.ui(() -> {
				cacheSize(dialog).setText(size[0]);
				// the field loses the focus as OK is clicked
				cacheSize(dialog).notifyListeners(org.eclipse.swt.SWT.FocusOut, new org.eclipse.swt.widgets.Event());
				return null;
			});
			Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
			while (!Windows.ui(dialog::isDisposed)) {
				Thread.sleep(200);
			}
		}
		Shell shown = open();
		String text = Windows.ui(() -> cacheSize(shown).getText());
		Windows.ui(() -> {
			shown.close();
			return null;
		});
		return text;
	}

	private static Shell open() throws Exception {
		Windows.ui(() -> {
			PreferencesFacade.show(null, PreferencesSelectorFacade.PAGE_LOCAL_DATA);
			return null;
		});
		return Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
	}

	/** The page's cache size field: its first text. */
	private static org.eclipse.swt.widgets.Text cacheSize(Shell dialog) {
		for (org.eclipse.swt.widgets.Control c : Windows.controls(dialog)) {
			if (c instanceof org.eclipse.swt.widgets.Text && c.isVisible()) {
				return (org.eclipse.swt.widgets.Text) c;
			}
		}
		throw new AssertionError("no cache size field");
	}
}
