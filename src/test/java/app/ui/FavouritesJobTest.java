package app.ui;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/**
 * Favourites from the program's main window: File > Add to favourites offers the user's favourites
 * folder; choosing it for a selected folder links the folder there (the user follows it), and the
 * entry's callback, attached before its transaction runs, refreshes the window when it ends.
 */
public class FavouritesJobTest {

	@Test(timeout = 240000)
	public void aSelectedFolderIsAddedToTheFavourites() throws Exception {
		FilesWindow window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Trips");
		window.select("Trips");
		AbstractItemNode trips = Windows.ui(() -> window.row("Trips").getEntity());
		Subscriptions favourites = ItemManager.getRootStore().getSubscriptions();
		assertFalse(favourites.isSubscribed(trips));

		List entries = Windows.ui(() -> ((AdminAction) window.actions().getFileAddToFavoritesAction(null)).getChildren());
		assertTrue(entries.toString(), entries.get(0) instanceof AddToFavoritesItemAction);
		FilesWindow.run((Action2) entries.get(0));

		for (long end = System.currentTimeMillis() + 30000; !favourites.isSubscribed(trips); Thread.sleep(200)) {
			assertTrue("not in the favourites", System.currentTimeMillis() < end);
		}
		Services2.getManager().getScheduler().waitIdle();
		ContainerNode folder = ItemManager.getRootStore().getCachedTree();
		assertEquals(1, folder.addLinks(new java.util.ArrayList()).size());
	}
}
