package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * Jobs 11/16, View > Details: a stored file's row shows its type with the whole extension and,
 * in the upload status column, the done state (a tick, whose placeholder image is blank), not the
 * waiting text.
 */
public class DetailViewColumnsJobTest {

	@Test(timeout = 180000)
	public void aStoredFileShowsItsTypeAndTheDoneState() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Letters");
		window.open("Letters");
		Path src = Files.createDirectories(standin.folder.resolve("src"));
		Files.write(src.resolve("note.txt"), "a stored note".getBytes());
		assertTrue(Standin.command("upload", src.resolve("note.txt").toString(), "Alice/Letters").startsWith("Uploaded"));
		window.row("note");
		FilesWindow.run(window.actions().getViewDetailsAction(null));
		DetailsView view = null;
		for (int i = 0; i < 600 && view == null; i++) {
			Object shown = Windows.ui(() -> window.main.getContentFacade().getView());
			view = shown instanceof DetailsView ? (DetailsView) shown : null;
			Thread.sleep(100);
		}
		assertNotNull("no detail view", view);
		DetailsView details = view;
		Thread.sleep(3000);
		String type = Windows.ui(() -> details.table.getItem(0).getText(details.findColumnIndex(ItemField.TYPE)));
		assertTrue(type, type.endsWith("(txt)"));
		// the upload status cell as the table draws it: the waiting text leaves dark pixels
		int darkest = Windows.ui(() -> {
			details.table.deselectAll();
			details.table.redraw();
			details.table.update();
			Rectangle cell = details.table.getItem(0).getBounds(details.findColumnIndex(ItemField.UPLOAD));
			Image shot = new Image(Display.getDefault(), cell.width - 4, cell.height - 4);
			GC gc = new GC(details.table);
			gc.copyArea(shot, cell.x + 2, cell.y + 2);
			gc.dispose();
			ImageData data = shot.getImageData();
			shot.dispose();
			int min = 255;
			for (int i = 0; i < data.width * data.height; i++) {
				min = Math.min(min, data.palette.getRGB(data.getPixel(i % data.width, i / data.width)).green);
			}
			return min;
		});
		assertTrue("the upload column shows " + Messages2.getString("DetailsView.UpWaiting") + ", darkest " + darkest, darkest > 200);
	}
}
