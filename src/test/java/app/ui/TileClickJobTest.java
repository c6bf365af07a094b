package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * Jobs 17/18 from the main window: a plain click on a file's tile selects that file alone.
 */
public class TileClickJobTest {

	/** A left click (press and release) on the middle of the tile of this name, as the mouse gives it. */
	static void click(FilesWindow window, String name) throws Exception {
		ViewItem row = window.row(name);
		Windows.ui(() -> {
			ItemsPane pane = (ItemsPane) ((ControlListener2) window.main.getContentFacade().getView()).getControl();
			Rectangle tile = pane.getItemsLayout().thumbFor(row).getBounds();
			Rectangle seen = pane.getVisibleBounds();
			for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
				Event e = new Event();
				e.button = 1;
				e.x = tile.x + tile.width / 2 - seen.x;
				e.y = tile.y + tile.height / 2 - seen.y;
				pane.notifyListeners(type, e);
			}
			return null;
		});
	}

	@Test(timeout = 180000)
	public void plainClickSelectsOnlyTheClickedTile() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Fruit");
		window.open("Fruit");
		Path src = Files.createDirectories(standin.folder.resolve("src"));
		for (String file : new String[] { "doc.txt", "apple.txt" }) {
			Files.write(src.resolve(file), ("content of " + file).getBytes());
			assertTrue(Standin.command("upload", src.resolve(file).toString(), "Alice/Fruit").startsWith("Uploaded"));
		}
		window.row("doc");
		window.row("apple");

		click(window, "doc");
		click(window, "apple");
		ViewItem[] selected = Windows.ui(() -> window.main.getContentFacade().getSelectionState().getItems());
		assertEquals(1, selected.length);
		assertEquals("apple", Windows.ui(selected[0]::getName));
	}
}
