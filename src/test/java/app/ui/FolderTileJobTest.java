package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * Job 10: a double-click on a folder's tile in the content pane (here on its name) opens the folder.
 */
public class FolderTileJobTest {

	@Test(timeout = 300000)
	public void aDoubleClickOnAFolderTileOpensIt() throws Exception {
		FilesWindow window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.newFolder("Trips");
		ViewItem row = window.row("Trips");
		window.awaitTile(row);
		Windows.ui(() -> {
			ThumbnailPanel tiles = (ThumbnailPanel) window.main.getContentFacade().getView();
			Rectangle tile = tiles.items.findItemFor(row).getBounds();
			Rectangle shown = tiles.canvas.getVisibleBounds();
			Event click = new Event();
			click.button = 1;
			click.count = 2;
			click.x = tile.x + tile.width / 2 - shown.x;
			// on the tile's name, below its image
			click.y = tile.y + tile.height - TileItem.TEXT_HEIGHT / 2 - shown.y;
			tiles.canvas.notifyListeners(SWT.MouseDoubleClick, click);
			return null;
		});
		window.waitAt("Trips");
	}
}
