package app.ui;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The recently viewed items from the program's start with its window: a file the user opens from
 * the file list (File > Open, which downloads it and hands it to the platform) is told to the
 * server's scoring service, and the user's "Recently viewed" page lists it.
 */
public class RecentItemsJobTest {

	@Test(timeout = 180000)
	public void theOpenedFileIsAmongTheRecentItems() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Reader", "secret1");
		window.newFolder("Docs");
		Path file = standin.folder.resolve("notes.txt");
		Files.write(file, new byte[20000]);
		Standin.command("upload", file.toString(), "Reader/Docs");
		window.open("Docs");
		// shown without its extension, as the user has not chosen full names
		window.waitShown("notes");
		ElementKey opened = window.row("notes").getEntity().getKey();
		window.select("notes");
		FilesWindow.run(window.actions().getFileOpenAction(null));

		List<ElementKey> listed = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 60000; !listed.contains(opened); Thread.sleep(500)) {
			assertTrue("not among the recent items: " + listed, System.currentTimeMillis() < end);
			UserRecentsContext recents = new UserRecentsContext(ItemManager.getCurrentRoot(), Perspective.MY_FILES);
			Thread.sleep(500);
			listed.clear();
			for (FileGroup group : recents.listChildren(false)) {
				for (Object item : group.getItemList()) {
					listed.add(((Link4) item).getLink().getInnerKeyValue());
				}
			}
		}
		standin.server.stop();
	}
}
