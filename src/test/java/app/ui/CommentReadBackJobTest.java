package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Job 25: a comment written in the main window's side bar is read back by another machine of the
 * same user (a program of its own, signed in later).
 */
public class CommentReadBackJobTest {

	@Test(timeout = 300000)
	public void aCommentIsReadOnAnotherMachine() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Discussed");
		window.open("Discussed");
		Path note = standin.folder.resolve("note.txt");
		Files.write(note, "a note".getBytes());
		assertTrue(Standin.command("upload", note.toString(), "Alice/Discussed").startsWith("Uploaded"));
		window.select("note");
		FilesWindow.run(window.actions().getFileAddCommentAction(null));
		CommentsFacade side = window.main.getSidebarFacade();
		for (int i = 0; i < 600 && Windows.ui(side::getItem) == null; i++) {
			Thread.sleep(100);
		}
		assertTrue(Windows.ui(() -> side.getEditor().execute("Looks good to me")));
		AbstractItemNode file = window.row("note").getEntity();
		for (int i = 0; i < 600 && file.getCommentCount() != 1; i++) {
			Thread.sleep(100);
		}
		Services2.getManager().getScheduler().waitIdle();

		try (Standin.Remote other = standin.startSecondProgram("other", "nogui=1")) {
			other.call(Standin.class, "command", "login", "alice", "secret1");
			assertEquals("Looks good to me", other.call(CommentReadBackJobTest.class, "firstComment", "alice/Discussed/note.txt"));
		}
	}

	/** In the other machine's program: the text of the first comment on the file at this path. */
	public static String firstComment(String... path) throws Exception {
		AbstractItemNode file = ItemManager.getInstance().fetch(new app.ui.Path(path[0]), false);
		return file.getCommentCount() == 0 ? "no comment" : file.getCommentAt(0).getContent();
	}
}
