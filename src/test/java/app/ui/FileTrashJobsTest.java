package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trash and the time machine from the program's main window, as a new user signed in through
 * the login window works them, against the replacement server. Every folder and file the tests
 * work on is made first: a folder made after a trash transaction in the same program may not be
 * read back (its element fails to decrypt, an element store fault left to its part).
 */
public class FileTrashJobsTest {

	private static Standin standin;
	private static FilesWindow window;
	/** A time after History's folder Stays was made and before Goes was. */
	private static long before;

	@BeforeClass
	public static void signIn() throws Exception {
		standin = Standin.start();
		window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		folderWithFile("Deleted", "notes.txt");
		window.newFolder("Kept");
		folderWithFile("Restored", "plan.txt");
		window.newFolder("Gone");
		open("History");
		window.newFolder("Stays");
		Thread.sleep(1500);
		before = Clock2.getSyncedTime();
		Thread.sleep(1500);
		window.newFolder("Goes");
	}

	/** Opens the folder of this name in the user's files, made there when it is not. */
	private static void open(String folder) throws Exception {
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.MY_FILES);
			return null;
		});
		window.waitAt("Alice");
		if (!window.shown().contains(folder)) {
			window.newFolder(folder);
		}
		window.open(folder);
	}

	/** A new folder of this name in the user's files, opened, with a file of this name in it. */
	private static void folderWithFile(String folder, String file) throws Exception {
		open(folder);
		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		Files.write(src.resolve(file), ("content of " + file).getBytes());
		String answer = Standin.command("upload", src.resolve(file).toString(), "Alice/" + folder);
		assertTrue(answer, answer.startsWith("Uploaded"));
		window.row(Name.of(file).getBaseName());
	}

	/** File > Go to link with the user's path. */
	private static void goTo(String path) throws Exception {
		FilesWindow.run(window.actions().getFileGotoUrlAction(null));
		Shell link = FilesWindow.dialog("FileGotoUrlAction.title");
		FilesWindow.type(link, 0, UrlBuilder.LINK_HOST + path);
		Windows.click(Windows.labelled(link, Button.class, "IDialogMessages.Ok"));
		FilesWindow.closed("FileGotoUrlAction.title");
	}

	/**
	 * Job 18: Delete asks first; no keeps the file, yes moves it to the trash, where it shows (and
	 * the typed list of the trash names it) while its folder no longer does.
	 */
	@Test(timeout = 180000)
	public void deleteToTheTrash() throws Exception {
		open("Deleted");
		window.select("notes");
		FilesWindow.run(window.actions().getFileDeleteAction(null));
		FilesWindow.answer(false);
		Thread.sleep(1000);
		assertTrue(window.shown().toString(), window.shown().contains("notes"));

		window.select("notes");
		FilesWindow.run(window.actions().getFileDeleteAction(null));
		FilesWindow.answer(true);
		window.waitShown("Kept");
		assertTrue(Standin.command("list", "Alice/Trash").contains("notes.txt"));
		goTo("/Alice/Trash");
		window.waitAt("Trash");
		window.waitShown("notes");
	}

	/**
	 * Job 19: Restore takes a file from the trash back into its folder, which opens; Empty trash
	 * (after its question) removes a deleted folder and the file, deleted again, for good; the
	 * file's folder then opens and takes a file added to it.
	 */
	@Test(timeout = 180000)
	public void restoreAndEmptyTheTrash() throws Exception {
		open("Restored");
		window.select("plan", "Gone");
		FilesWindow.run(window.actions().getFileDeleteAction(null));
		FilesWindow.answer(true);
		window.waitShown();

		goTo("/Alice/Trash");
		window.waitAt("Trash");
		window.select("plan");
		FilesWindow.run(window.actions().getFileRestoreAction(null));
		window.waitAt("Restored");
		window.waitShown("plan");

		window.select("plan");
		FilesWindow.run(window.actions().getFileDeleteAction(null));
		FilesWindow.answer(true);
		window.waitShown();

		goTo("/Alice/Trash");
		window.waitAt("Trash");
		window.row("Gone");
		window.row("plan");
		FilesWindow.run(window.actions().getFileClearTrashAction(null));
		FilesWindow.answer(true);
		window.waitShown();
		String trash = Standin.command("list", "Alice/Trash");
		assertFalse(trash, trash.contains("Gone") || trash.contains("plan"));

		// the folder the file came from opens and takes a file added to it
		goTo("/Alice/Restored");
		window.waitAt("Restored");
		Path added = standin.folder.resolve("added/memo.txt");
		Files.createDirectories(added.getParent());
		Files.write(added, "a memo".getBytes());
		ItemListView target = Windows.ui(() -> window.main.getContentFacade().getSelectionState().getBase());
		Windows.ui(() -> {
			FileAddAction.add(target, new String[] { added.toString() });
			return null;
		});
		window.waitShown("memo");
		for (int i = 0; i < 600 && !Standin.command("list", "Alice/Restored").contains("memo.txt"); i++) {
			Thread.sleep(100);
		}
		assertTrue(Standin.command("list", "Alice/Restored").contains("memo.txt"));
		assertTrue("the program ended", AppContext.getInstance().isRunning());
	}

	/**
	 * Job 20: the time machine shows a folder as it was: with deleted items shown, a folder deleted
	 * from it shows again and is restored from there; at a time before a folder was made, the
	 * folder is not there.
	 */
	@Test(timeout = 180000)
	public void timeMachine() throws Exception {
		open("History");
		window.select("Goes");
		FilesWindow.run(window.actions().getFileDeleteAction(null));
		FilesWindow.answer(true);
		window.waitShown("Stays");

		TimeMachineFilter machine = Windows.ui(() -> window.main.getContentFacade().getTimeMachineFilter());
		FilesWindow.run(window.actions().getViewTimeMachineAction(null));
		for (int i = 0; i < 600 && !Windows.ui(machine::isVisible); i++) {
			Thread.sleep(100);
		}
		assertTrue(Windows.ui(machine::isVisible));
		Windows.ui(() -> {
			machine.setPinned(true);
			return null;
		});
		window.waitShown("Goes", "Stays");
		window.select("Goes");
		FilesWindow.run(window.actions().getFileRestoreAction(null));
		for (int i = 0; i < 600 && window.row("Goes").getEntity().isTrashed(); i++) {
			Thread.sleep(100);
		}
		assertFalse(window.row("Goes").getEntity().isTrashed());

		Windows.ui(() -> {
			machine.activateAt(before);
			return null;
		});
		window.waitShown("Stays");
		Windows.ui(() -> {
			machine.setPinned(false);
			machine.toggleState();
			return null;
		});
	}
}
