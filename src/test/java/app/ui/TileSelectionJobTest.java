package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 17/18 in the tile view: Ctrl+click, Select all after the detail view, and the selected
 * tiles drawn marked (a folder of three files, shown as tiles after the detail view).
 */
public class TileSelectionJobTest {

	private static FilesWindow window;

	@BeforeClass
	public static void signIn() throws Exception {
		Standin standin = Standin.start();
		window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Fruit");
		window.open("Fruit");
		Path src = Files.createDirectories(standin.folder.resolve("src"));
		for (String file : new String[] { "apple.txt", "kiwi.txt", "plum.txt" }) {
			Files.write(src.resolve(file), ("content of " + file).getBytes());
			assertTrue(Standin.command("upload", src.resolve(file).toString(), "Alice/Fruit").startsWith("Uploaded"));
		}
		window.waitShown("apple", "kiwi", "plum");
		view(window.actions().getViewDetailsAction(null), DetailsView.class);
		view(window.actions().getViewThumbnailsAction(null), ItemsPane.class);
		window.waitShown("apple", "kiwi", "plum");
	}

	/** View > details or tiles, once the window shows that view. */
	private static void view(Action2 action, Class<?> shown) throws Exception {
		FilesWindow.run(action);
		for (int i = 0; i < 600 && !shown.isInstance(Windows.ui(TileSelectionJobTest::control)); i++) {
			Thread.sleep(100);
		}
	}

	private static Object control() {
		return ((ControlListener2) window.main.getContentFacade().getView()).getControl();
	}

	/** A left click on the middle of the tile of this name, with these keys held (SWT.MOD1 for Ctrl). */
	private static void click(String name, int keys) throws Exception {
		ViewItem row = window.row(name);
		Windows.ui(() -> {
			ItemsPane pane = (ItemsPane) control();
			pane.forceFocus();
			Rectangle tile = pane.getItemsLayout().thumbFor(row).getBounds();
			Rectangle seen = pane.getVisibleBounds();
			for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
				Event e = new Event();
				e.button = 1;
				e.stateMask = keys;
				e.x = tile.x + tile.width / 2 - seen.x;
				e.y = tile.y + tile.height / 2 - seen.y;
				pane.notifyListeners(type, e);
			}
			return null;
		});
	}

	private static String selected() throws Exception {
		StringBuilder names = new StringBuilder();
		for (ViewItem row : Windows.ui(() -> window.main.getContentFacade().getSelectionState().getItems())) {
			names.append('[').append(Windows.ui(row::getName)).append(']');
		}
		return names.toString();
	}

	@Test(timeout = 180000)
	public void ctrlClickAddsAndTakesOutATile() throws Exception {
		click("apple", 0);
		click("plum", SWT.MOD1);
		assertEquals("[apple][plum]", selected());
		click("apple", SWT.MOD1);
		assertEquals("[plum]", selected());
	}

	@Test(timeout = 180000)
	public void selectAllAfterTheDetailViewSelectsEachFileOnce() throws Exception {
		click("kiwi", 0);
		FilesWindow.run(window.actions().getEditSelectAllAction(null));
		for (int i = 0; i < 100 && selected().length() < 20; i++) {
			Thread.sleep(100);
		}
		assertEquals("[apple][kiwi][plum]", selected());
	}

	/** The colour the pane shows at the top left corner of the tile of this name (no picture there). */
	private static int corner(String name) throws Exception {
		ViewItem row = window.row(name);
		return Windows.ui(() -> {
			ItemsPane pane = (ItemsPane) control();
			pane.redraw();
			pane.update();
			Rectangle tile = pane.getItemsLayout().thumbFor(row).getBounds();
			Rectangle seen = pane.getVisibleBounds();
			Image shot = new Image(Display.getDefault(), 1, 1);
			GC gc = new GC(pane);
			gc.copyArea(shot, tile.x - seen.x + 2, tile.y - seen.y + 2);
			gc.dispose();
			ImageData data = shot.getImageData();
			shot.dispose();
			return data.getPixel(0, 0);
		});
	}

	@Test(timeout = 180000)
	public void aSelectedTileIsDrawnMarked() throws Exception {
		click("apple", 0);
		Thread.sleep(1000);
		int plain = corner("kiwi");
		assertEquals(plain, corner("plum"));
		assertNotEquals("the selected tile looks as the others", plain, corner("apple"));
		click("kiwi", 0);
		Thread.sleep(1000);
		assertNotEquals(plain, corner("kiwi"));
		assertEquals(plain, corner("apple"));
	}
}
