package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/**
 * Job 22: right-click a folder > add to favourites, while the favorites folder holds a file that
 * the user's other machine uploaded there; the submenu offers the favorites folder, and choosing
 * it links the folder there, which the user's other machine reads back.
 */
public class AddToFavouritesJobTest {

	@Test(timeout = 300000)
	public void theSubmenuOffersFavoritesWhileItHoldsAFile() throws Exception {
		Standin standin = Standin.start();
		Path file = standin.folder.resolve("song.mp3");
		Files.write(file, new byte[1234]);
		try (Standin.Remote m2 = standin.startSecondProgram("m2", "nogui=1")) {
			m2.call(FriendsJobTest.class, "createAndLogIn", "Alice", "secret1");
			assertTrue(m2.call(Standin.class, "command", "upload", file.toString(), "Alice/Favorites").contains("Uploaded"));
		}
		standin.startProgram("client", "installed=true", "nomount=1");
		FilesWindow window = FilesWindow.logIn("Alice", "secret1");
		window.newFolder("Fav");
		AbstractItemNode fav = window.row("Fav").getEntity();
		String label = ActionSet.FILE_ADD_TO_FAVORITES;
		String entries = null;
		// chosen again, as a user would, while a refresh of the list dropped the selection
		for (int tries = 0; tries < 10 && !linked(fav); tries++) {
			window.select("Fav");
			entries = Windows.ui(() -> {
				if (window.main.getContentFacade().getSelectionState().getItems().length != 1) {
					return null;
				}
				Menu menu = ((ControlListener2) window.main.getContentFacade().getView()).getControl().getMenu();
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem item : menu.getItems()) {
					if (item.getText().startsWith(label)) {
						item.getMenu().notifyListeners(SWT.Show, new Event());
						StringBuilder all = new StringBuilder();
						for (MenuItem entry : item.getMenu().getItems()) {
							all.append('[').append(entry.getText()).append(']');
						}
						MenuItem first = item.getMenu().getItem(0);
						Display.getDefault().asyncExec(() -> first.notifyListeners(SWT.Selection, new Event()));
						return all.toString();
					}
				}
				return "";
			});
			if (entries != null) {
				assertTrue(entries, entries.startsWith("[" + Messages2.getString("FileAddToFavoritesItem.FolderFavorites", "Favorites") + "]"));
			}
			for (int i = 0; i < 200 && !linked(fav); i++) {
				Thread.sleep(100);
			}
		}
		assertTrue(linked(fav));
		// the link reads back on the user's other machine
		try (Standin.Remote m3 = standin.startSecondProgram("m3", "nogui=1")) {
			assertTrue(m3.call(Standin.class, "command", "login", "Alice", "secret1").contains("Logged in"));
			String list = "";
			for (int i = 0; i < 120 && !list.contains("Fav/"); i++, Thread.sleep(500)) {
				list = m3.call(Standin.class, "command", "list", "Alice/Favorites");
			}
			assertTrue(list, list.contains("Fav/"));
		}
	}

	private static boolean linked(AbstractItemNode node) throws Exception {
		return new Subscriptions(ItemManager.getRootStore().getCachedTree()).isSubscribed(node);
	}
}
