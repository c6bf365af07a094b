package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Job 26: the main window's search box finds a file by its name and by its tag from the program's
 * search index, as a new user signed in through the login window works it, against the
 * replacement server.
 */
public class SearchJobTest {

	private static FilesWindow window;

	/** Types the words into the search box and presses Enter, as the user does. */
	private static void search(String words) throws Exception {
		Shell shell = Windows.ui(() -> ((BrowserWindow) window.main.getListener()).getControl().getShell());
		Text box = Windows.ui(() -> {
			for (Control c : Windows.controls(shell)) {
				if (c instanceof Text && c.getParent() != null && (c.getParent() instanceof SearchBox || c.getParent().getParent() instanceof SearchBox)) {
					return (Text) c;
				}
			}
			throw new AssertionError("no search box");
		});
		Windows.ui(() -> {
			box.notifyListeners(SWT.FocusIn, new Event());
			box.setText(words);
			box.notifyListeners(SWT.DefaultSelection, new Event());
			return null;
		});
	}

	/** The names the search shows once it has finished. */
	private static java.util.List<String> found(String words) throws Exception {
		search(words);
		for (int i = 0; i < 600; i++) {
			FolderSource at = Windows.ui(() -> window.main.getSessionFacade().getContext());
			if (at instanceof LocalSearchContext && words.equals(((LocalSearchContext) at).getQuery()) && ((LocalSearchContext) at).isRefreshable()) {
				break;
			}
			Thread.sleep(100);
		}
		return window.shown();
	}

	/**
	 * A file uploaded into a folder and given a tag in Edit details is found by a word of its name
	 * and by its tag; a word no file has finds nothing.
	 */
	@Test(timeout = 180000)
	public void searchByNameAndTag() throws Exception {
		Standin standin = Standin.start();
		window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Trips");
		window.open("Trips");
		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		Files.write(src.resolve("holiday-rome.txt"), "the Colosseum at noon".getBytes());
		String answer = Standin.command("upload", src.resolve("holiday-rome.txt").toString(), "Alice/Trips");
		assertTrue(answer, answer.startsWith("Uploaded"));
		window.select("holiday-rome");
		FilesWindow.run(window.actions().getFileEditDetailsAction(null));
		Shell details = FilesWindow.dialog("EditDetailsDialog.Title");
		FilesWindow.type(details, 2, "beach");
		Windows.click(Windows.labelled(details, Button.class, "IDialogMessages.Ok"));
		FilesWindow.closed("EditDetailsDialog.Title");

		String[] words = { "holiday", "beach" };
		for (String word : words) {
			java.util.List<String> shown = null;
			// the index takes in the file some time after it went up
			for (int i = 0; i < 60 && !(shown = found(word)).contains("holiday-rome"); i++) {
				Thread.sleep(1000);
			}
			assertEquals(word, java.util.Arrays.asList("holiday-rome"), shown);
		}
		assertEquals(0, found("volcano").size());
	}

	/** A range typed without a field, as the search box passes it on, is looked for in every field. */
	@Test
	public void aRangeWithoutAFieldIsSearchedInEveryField() throws Exception {
		assertTrue(SearchService.parseQuery("[a TO c]", (byte) -2).toString().contains("name:[a TO c]"));
	}
}
