package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Jobs 11/16, View > Details: a stored file's row shows its type with the whole extension.
 */
public class DetailViewColumnsJobTest {

	@Test(timeout = 180000)
	public void aStoredFileShowsItsType() throws Exception {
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
	}
}
