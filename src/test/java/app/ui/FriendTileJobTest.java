package app.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * The friends view from the program's start with its window: Bobby, friends with Alice (a second
 * program), double-clicks her tile; the window shows her page, with the folder she shared with
 * him and no tile for the one she did not.
 */
public class FriendTileJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	/** A double click of the left button on the tile of the row, as the mouse sends it. */
	static void doubleClick(FilesWindow window, ViewItem row) throws Exception {
		window.awaitTile(row);
		Windows.ui(() -> {
			ThumbnailPanel panel = (ThumbnailPanel) window.main.getContentFacade().getView();
			Control pane = panel.getControl();
			Rectangle tile = panel.items.findItemFor(row).getBounds();
			Rectangle shown = ((ItemsPane) pane).getVisibleBounds();
			for (int type : new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseDown, SWT.MouseDoubleClick, SWT.MouseUp }) {
				Event e = new Event();
				e.x = tile.x - shown.x + tile.width / 2;
				e.y = tile.y - shown.y + tile.height / 2;
				e.button = 1;
				e.count = type == SWT.MouseDoubleClick ? 2 : 1;
				pane.notifyListeners(type, e);
			}
			return null;
		});
	}

	@Test(timeout = 300000)
	public void doubleClickOnAFriendsTileOpensHerPage() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Bobby", "secret2");
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1")) {
			alice.call(PeopleJobsTest.class, "signUp", "Alice", "secret1");
			assertEquals("Bobby", alice.call(FriendsJobTest.class, "findAndAsk", "bobby"));
			PeopleJobsTest.answerRequests("true");
			assertEquals("Alice", PeopleJobsTest.friends("Alice"));
			// one folder of hers shared with him, one not
			alice.call(FolderJobsTest.class, "mkdir", "Private");
			alice.call(FolderJobsTest.class, "mkdir", "Holiday");
			assertEquals("had access false", alice.call(ShareWithFriendJobTest.class, "share", "Holiday", "Bobby", "true"));
			Windows.ui(() -> {
				window.main.getSessionFacade().navigateTo(Perspective.FRIENDS);
				return null;
			});
			for (int i = 0; i < 600 && Windows.ui(() -> window.main.getSessionFacade().getViewType()) != ViewType.FRIENDS_HOME; i++) {
				Thread.sleep(100);
			}
			doubleClick(window, window.row("Alice"));
			window.waitAt("Alice");
			// her page shows the shared folder alone: no tile for the one he may not read
			window.waitShown("Holiday");
			List<String> tiles = new ArrayList<>();
			for (int i = 0; i < 600 && !tiles.equals(window.shown()); i++) {
				Thread.sleep(100);
				tiles = Windows.ui(() -> {
					List<String> names = new ArrayList<>();
					for (TreeNode node : window.main.getContentFacade().getRowsFor(ViewMode.THUMB)) {
						for (Object o : node instanceof GroupNode ? ((GroupNode) node).getChildren() : new ArrayList<>()) {
							if (((ViewItem) o).getState() != LoadState.NOTOK) {
								names.add(((ViewItem) o).getName());
							}
						}
					}
					return names;
				});
			}
			assertEquals("[Holiday]", tiles.toString());
		}
		standin.server.stop();
	}
}
