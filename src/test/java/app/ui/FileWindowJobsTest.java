package app.ui;

import static org.junit.Assert.*;

import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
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
		for (int i = 0; i < 600 && Windows.ui(() -> ((DialogManager) ServiceLocator.getUi()).getFacades().size()) < 2; i++) {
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
		for (int i = 0; i < 600 && !Windows.texts().contains(missing); i++) {
			Thread.sleep(100);
		}
		assertTrue(Windows.texts(), Windows.texts().contains(missing));
		assertEquals("Rome", window.at());

		// the friends and groups perspectives, then the user's files again
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.FRIENDS);
			return null;
		});
		for (int i = 0; i < 600 && Windows.ui(() -> window.main.getSessionFacade().getViewType()) != ViewType.FRIENDS_HOME; i++) {
			Thread.sleep(100);
		}
		assertEquals(ViewType.FRIENDS_HOME, Windows.ui(() -> window.main.getSessionFacade().getViewType()));
		home();
		window.waitShown("Trips");
	}

	/**
	 * Job 11: details and thumbnails, sorting by name (again: reversed) and by when an item was
	 * added, the details pane shown and hidden.
	 */
	@Test(timeout = 120000)
	public void howFilesAreShown() throws Exception {
		home();
		window.newFolder("Shown");
		window.open("Shown");
		window.newFolder("b");
		window.newFolder("a");
		window.newFolder("c");

		FilesWindow.run(window.actions().getViewDetailsAction(null));
		for (int i = 0; i < 600 && !(Windows.ui(() -> window.main.getContentFacade().getView()) instanceof DetailsView); i++) {
			Thread.sleep(100);
		}
		assertTrue(Windows.ui(() -> window.actions().getViewDetailsAction(null).isToggleable()));
		List sortBy = Windows.ui(() -> ((SortByMenu) window.actions().getViewSortBySubMenu(null)).getChildren());
		Action2 byName = (Action2) sortBy.get(1);
		Action2 byAdded = (Action2) sortBy.get(2);
		FilesWindow.run(byName);
		window.waitShown("a", "b", "c");
		FilesWindow.run(byName);
		window.waitShown("c", "b", "a");
		FilesWindow.run(byAdded);
		window.waitShown("b", "a", "c");

		FilesWindow.run(window.actions().getViewThumbnailsAction(null));
		for (int i = 0; i < 600 && !(Windows.ui(() -> window.main.getContentFacade().getView()) instanceof ThumbnailPanel); i++) {
			Thread.sleep(100);
		}
		window.waitShown("b", "a", "c");
		boolean pane = Windows.ui(() -> window.main.isSidebarVisible());
		FilesWindow.run(window.actions().getViewToggleDetailsAction(null));
		for (int i = 0; i < 600 && Windows.ui(() -> window.main.isSidebarVisible()) == pane; i++) {
			Thread.sleep(100);
		}
		assertEquals(!pane, Windows.ui(() -> window.main.isSidebarVisible()));
	}

	/**
	 * Job 15: a folder from the toolbar's new menu and one from the context menu; the name rules
	 * keep the dialog from closing on an empty name, enclosing spaces, a trailing dot, a bad
	 * character or a name taken, and say why.
	 */
	@Test(timeout = 120000)
	public void createFolderAndTheNameRules() throws Exception {
		home();
		window.newFolder("Made");
		window.open("Made");
		List newMenu = Windows.ui(() -> new CreateMenuAction().createSubmenu(window.main, null).getChildren());
		FilesWindow.run((Action2) newMenu.get(0));
		Shell dialog = FilesWindow.dialog("FileCreateFolderAction.1");
		FilesWindow.type(dialog, 0, "Drafts");
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		window.waitShown("Drafts");
		FilesWindow.closed("FileCreateFolderAction.1");

		window.contextMenu(Windows.ui(() -> window.actions().getFileCreateFolderAction(null).getLabel()));
		dialog = FilesWindow.dialog("FileCreateFolderAction.1");
		String[][] refused = {
				{ "", "CreateSynchronizationDialog.LanladexFolderEmpty" },
				{ " Notes", "CreateSynchronizationDialog.LanladexFolderHasEnclosingWhitespaces" },
				{ "Notes.", "CreateSynchronizationDialog.LanladexFolderHasEndingDot" },
				{ "a/b", "CreateSynchronizationDialog.FolderNameInvalid" },
				{ "Drafts", "CreateSynchronizationDialog.LanladexFolderExisting" } };
		for (String[] name : refused) {
			FilesWindow.type(dialog, 0, name[0]);
			String message = Messages2.getString(name[1], name[0], Name.describeIllegalChars(name[0]));
			for (int i = 0; i < 600 && !Windows.texts().contains(message); i++) {
				Thread.sleep(100);
			}
			assertTrue(name[0] + ": " + Windows.texts(), Windows.texts().contains(message));
			assertFalse(name[0], FilesWindow.enabled(dialog, "IDialogMessages.Ok"));
		}
		FilesWindow.type(dialog, 0, "Notes");
		assertTrue(FilesWindow.enabled(dialog, "IDialogMessages.Ok"));
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		window.waitShown("Drafts", "Notes");
	}

	/** Job 16: Edit details renames a folder and gives it a description and tags. */
	@Test(timeout = 120000)
	public void renameAndEditDetails() throws Exception {
		home();
		window.newFolder("Edited");
		window.open("Edited");
		window.newFolder("Old name");
		window.select("Old name");
		FilesWindow.run(window.actions().getFileEditDetailsAction(null));
		Shell details = FilesWindow.dialog("EditDetailsDialog.Title");
		FilesWindow.type(details, 0, "Summer 2024");
		FilesWindow.type(details, 1, "Pictures of the trip");
		FilesWindow.type(details, 2, "summer, beach");
		Windows.click(Windows.labelled(details, Button.class, "IDialogMessages.Ok"));
		window.waitShown("Summer 2024");
		AbstractItemNode folder = window.row("Summer 2024").getItem().resolveNode();
		assertEquals("Pictures of the trip", folder.getDescription());
		assertEquals("summer, beach", folder.joinTags(", "));
	}

	/**
	 * Job 17: cut and paste moves a folder, copy and paste into a selected folder copies one,
	 * copy link puts the folder's link on the clipboard, select all selects every row.
	 */
	@Test(timeout = 120000)
	public void cutCopyPasteCopyLinkAndSelectAll() throws Exception {
		home();
		window.newFolder("Clip");
		window.open("Clip");
		window.newFolder("Moved");
		window.newFolder("Copied");
		window.newFolder("Box");
		window.select("Moved");
		FilesWindow.run(window.actions().getEditCutAction(null));
		window.open("Box");
		FilesWindow.run(window.actions().getEditPasteAction(null));
		window.waitShown("Moved");
		FilesWindow.run(window.actions().getNavigationParentAction(null));
		window.waitAt("Clip");
		window.waitShown("Box", "Copied");

		window.select("Copied");
		FilesWindow.run(window.actions().getEditCopyAction(null));
		window.select("Box");
		FilesWindow.run(window.actions().getEditPasteToFolderAction(null));
		window.open("Box");
		window.waitShown("Copied", "Moved");
		FilesWindow.run(window.actions().getNavigationParentAction(null));
		window.waitShown("Box", "Copied");

		window.select("Copied");
		FilesWindow.run(window.actions().getEditCopyLinkAction(null));
		String link = "http://" + UrlBuilder.LINK_HOST + "/Alice/Clip/Copied";
		String copied = null;
		for (int i = 0; i < 600 && !link.equals(copied); i++) {
			Thread.sleep(100);
			copied = Windows.ui(() -> {
				Clipboard clipboard = new Clipboard(Display.getDefault());
				try {
					return (String) clipboard.getContents(TextTransfer.getInstance());
				} finally {
					clipboard.dispose();
				}
			});
		}
		assertEquals(link, copied);

		FilesWindow.run(window.actions().getEditSelectAllAction(null));
		for (int i = 0; i < 600 && Windows.ui(() -> window.main.getContentFacade().getSelectionState().getItems().length) != 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, (int) Windows.ui(() -> window.main.getContentFacade().getSelectionState().getItems().length));
	}
}
