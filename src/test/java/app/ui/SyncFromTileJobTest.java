package app.ui;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 48 from the program's start with its window: a cloud folder's tile selected in the file
 * list, File > synchronize opens the sync dialog for that folder.
 */
public class SyncFromTileJobTest {

	@Test(timeout = 300000)
	public void fileSynchronizeWorksFromATile() throws Exception {
		FilesWindow window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Trips");
		window.select("Trips");
		Action2 entry = window.actions().getFileSynchronizeLanladexFolderAction(null);
		assertTrue(Windows.ui(entry::isEnabled));
		FilesWindow.run(entry);
		Shell dialog = FilesWindow.dialog("SynchronizeLanladexFolderFacade.Title");
		assertTrue(Windows.texts(), Windows.texts().contains("Trips"));
		Windows.ui(() -> {
			dialog.close();
			return null;
		});
	}
}
