package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * Job 25: a comment typed into the main window's comment field and sent with its button is read
 * back by another machine of the same user (a program of its own, signed in later); the writer
 * then removes it with the comment's button.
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
		// the user clicks into the details pane's comment field (the focus leaves the file list),
		// types the comment and presses the field's button
		CommentInputPanel input = Windows.ui(() -> {
			for (Control c : Windows.controls(((ControlListener2) window.main.getContentFacade().getView()).getControl().getShell())) {
				if (c instanceof CommentPanel && c.isVisible()) {
					return ((CommentPanel) c).commentInput;
				}
			}
			return null;
		});
		assertNotNull("no comment field", input);
		Windows.ui(() -> {
			input.inputText.forceFocus();
			((ControlListener2) window.main.getContentFacade().getView()).getControl().notifyListeners(SWT.FocusOut, new Event());
			return null;
		});
		Thread.sleep(500);
		assertTrue("the comment field takes no typing", Windows.ui(input.inputText::isEnabled));
		Windows.ui(() -> {
			for (char c : "Looks good to me".toCharArray()) {
				Event key = new Event();
				key.character = c;
				input.inputText.notifyListeners(SWT.KeyDown, key);
			}
			return null;
		});
		assertEquals("Looks good to me", Windows.ui(input.inputText::getText));
		Button send = Windows.ui(() -> (Button) input.inputText.getParent().getChildren()[input.inputText.getParent().getChildren().length - 1]);
		assertTrue("the comment's button is greyed", Windows.ui(send::isEnabled));
		Windows.click(send);
		AbstractItemNode file = window.row("note").getEntity();
		for (int i = 0; i < 600 && file.getCommentCount() != 1; i++) {
			Thread.sleep(100);
		}
		Services2.getManager().getScheduler().waitIdle();

		try (Standin.Remote other = standin.startSecondProgram("other", "nogui=1")) {
			other.call(Standin.class, "command", "login", "alice", "secret1");
			assertEquals("Looks good to me", other.call(CommentReadBackJobTest.class, "firstComment", "alice/Discussed/note.txt"));
		}
		// the writer removes it with the comment's own button
		Button remove = Windows.ui(() -> {
			for (Control c : Windows.controls(input.inputText.getShell())) {
				if (c instanceof CommentView && c.isVisible()) {
					Control[] parts = ((CommentView) c).getChildren();
					return (Button) parts[parts.length - 1];
				}
			}
			return null;
		});
		assertTrue("no button to remove the comment", Windows.ui(() -> remove != null && remove.isVisible() && remove.isEnabled()));
		Windows.click(remove);
		for (int i = 0; i < 600 && file.getCommentCount() != 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, file.getCommentCount());
	}

	/** In the other machine's program: the text of the first comment on the file at this path. */
	public static String firstComment(String... path) throws Exception {
		AbstractItemNode file = ItemManager.getInstance().fetch(new app.ui.Path(path[0]), false);
		return file.getCommentCount() == 0 ? "no comment" : file.getCommentAt(0).getContent();
	}
}
