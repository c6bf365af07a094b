package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Comments on a file from the program's main window, as a new user signed in through the login
 * window writes and removes them, against the replacement server (a program of its own, apart
 * from FileJobsTest's, as a comment's transaction may have to ask twice).
 */
public class FileCommentsJobTest {

	private static Standin standin;
	private static FilesWindow window;

	@BeforeClass
	public static void signIn() throws Exception {
		standin = Standin.start();
		window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
	}

	/** A new folder of this name in the user's files, opened, with a file of this name in it. */
	private static void folderWithFile(String folder, String file) throws Exception {
		window.newFolder(folder);
		window.open(folder);
		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		Files.write(src.resolve(file), ("content of " + file).getBytes());
		String answer = Standin.command("upload", src.resolve(file).toString(), "Alice/" + folder);
		assertTrue(answer, answer.startsWith("Uploaded"));
		window.row(Name.of(file).getBaseName());
	}

	/**
	 * Job 25: Add comment shows the file's comments in the side bar; a comment written there is
	 * kept with the file and read back, an empty one gets the program's message, and the writer
	 * removes the comment again.
	 */
	@Test(timeout = 180000)
	public void comments() throws Exception {
		folderWithFile("Discussed", "draft.txt");
		window.select("draft");
		AbstractItemNode draft = window.row("draft").getEntity();
		FilesWindow.run(window.actions().getFileAddCommentAction(null));
		CommentsFacade side = window.main.getSidebarFacade();
		for (int i = 0; i < 600 && Windows.ui(side::getItem) != draft; i++) {
			Thread.sleep(100);
		}
		assertEquals(draft, Windows.ui(side::getItem));
		assertFalse(Windows.ui(() -> side.getEditor().execute("  ")));
		String empty = Messages2.getString("Error.CommentsEditFacade.1");
		for (int i = 0; i < 600 && !Windows.texts().contains(empty); i++) {
			Thread.sleep(100);
		}
		assertTrue(Windows.texts(), Windows.texts().contains(empty));
		assertTrue(Windows.ui(() -> side.getEditor().execute("Looks good to me")));
		for (int i = 0; i < 600 && !Windows.ui(() -> side.getEntry(0).isVisible()); i++) {
			Thread.sleep(100);
		}
		assertEquals("Looks good to me", Windows.ui(() -> side.getEntry(0).getText()));
		assertEquals(1, draft.getCommentCount());
		assertTrue(Windows.ui(() -> side.getEntry(0).isOwn()));

		Windows.ui(() -> {
			side.getEntry(0).delete();
			return null;
		});
		for (int i = 0; i < 600 && draft.getCommentCount() != 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, draft.getCommentCount());
	}

}
