package app.ui;

import static org.junit.Assert.*;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs on files in the cloud from the program's main window, as a new user signed in through
 * the login window works them, against the replacement server. Each test works in a folder of its
 * own under the user's files.
 */
public class FileWindowJobsTest {

	private static FilesWindow window;

	@BeforeClass
	public static void signIn() throws Exception {
		window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.waitAt("Alice");
	}

	/** Goes back to the user's files, where each test starts. */
	private static void home() throws Exception {
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.MY_FILES);
			return null;
		});
		window.waitAt("Alice");
	}

	/**
	 * Job 10: folders open, up, back and forward, the history menu, refresh, a new window at the
	 * same place, a typed link; a link to nothing gets the program's message; the perspectives.
	 */
	@Test(timeout = 120000)
	public void browseAndNavigate() throws Exception {
		home();
		window.newFolder("Trips");
		window.open("Trips");
		window.newFolder("Rome");
		window.newFolder("Oslo");
		window.open("Oslo");
		FilesWindow.run(window.actions().getNavigationParentAction(null));
		window.waitAt("Trips");
		FilesWindow.run(window.actions().getNavigationBackwardAction(null));
		window.waitAt("Oslo");
		FilesWindow.run(window.actions().getNavigationForwardAction(null));
		window.waitAt("Trips");

		// Go > history: the places seen, the current one checked
		List history = Windows.ui(() -> ((NavigationHistoryMenu) window.actions().getNavigationGoToSubMenu(null)).getChildren());
		HistoryEntryAction oslo = null;
		for (Object entry : history) {
			if (entry instanceof HistoryEntryAction && ((HistoryEntryAction) entry).getName().endsWith("Oslo")) {
				oslo = (HistoryEntryAction) entry;
			} else if (entry instanceof HistoryEntryAction && ((HistoryEntryAction) entry).isToggleable()) {
				assertTrue(((HistoryEntryAction) entry).getName().endsWith("Trips"));
			}
		}
		assertNotNull(history.toString(), oslo);
		FilesWindow.run(oslo);
		window.waitAt("Oslo");

		FilesWindow.run(window.actions().getNavigationParentAction(null));
		window.waitAt("Trips");
		FilesWindow.run(window.actions().getViewRefreshAction(null));
		window.waitShown("Oslo", "Rome");

		// File > New window opens a second window at this place
		FilesWindow.run(window.actions().getFileNewWindowAction(null));
		for (int i = 0; i < 100 && Windows.ui(() -> ((DialogManager) ServiceLocator.getUi()).getFacades().size()) < 2; i++) {
			Thread.sleep(100);
		}
		List<MainFacade> windows = Windows.ui(() -> ((DialogManager) ServiceLocator.getUi()).getFacades());
		assertEquals(2, windows.size());
		assertEquals("Trips", Windows.ui(() -> windows.get(1).getSessionFacade().getContext().getName()));
		Windows.ui(() -> {
			((BrowserWindow) windows.get(1).getListener()).getControl().getShell().close();
			return null;
		});

		// File > Go to link
		FilesWindow.run(window.actions().getFileGotoUrlAction(null));
		Shell link = FilesWindow.dialog("FileGotoUrlAction.title");
		FilesWindow.type(link, 0, UrlBuilder.LINK_HOST + "/Alice/Trips/Rome");
		Windows.click(Windows.labelled(link, Button.class, "IDialogMessages.Ok"));
		window.waitAt("Rome");
		FilesWindow.closed("FileGotoUrlAction.title");
		FilesWindow.run(window.actions().getFileGotoUrlAction(null));
		link = FilesWindow.dialog("FileGotoUrlAction.title");
		FilesWindow.type(link, 0, UrlBuilder.LINK_HOST + "/Alice/Trips/Paris");
		Windows.click(Windows.labelled(link, Button.class, "IDialogMessages.Ok"));
		String missing = Messages2.getString("Error.NoMatchFoundException.NotFound", "/Alice/Trips/Paris");
		for (int i = 0; i < 100 && !Windows.texts().contains(missing); i++) {
			Thread.sleep(100);
		}
		assertTrue(Windows.texts(), Windows.texts().contains(missing));
		assertEquals("Rome", window.at());

		// the friends and groups perspectives, then the user's files again
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.FRIENDS);
			return null;
		});
		for (int i = 0; i < 100 && Windows.ui(() -> window.main.getSessionFacade().getViewType()) != ViewType.FRIENDS_HOME; i++) {
			Thread.sleep(100);
		}
		assertEquals(ViewType.FRIENDS_HOME, Windows.ui(() -> window.main.getSessionFacade().getViewType()));
		home();
		window.waitShown("Trips");
	}
}
