package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Job 14 from the program's start with its window: File > Open hands the file to the system's
 * opener (SWT's Program.launch, which asks the desktop's default application of the file's type).
 * The program runs in a JVM of its own whose desktop settings (XDG_DATA_HOME, XDG_CONFIG_HOME)
 * name a stand-in opener, made here, as the default application; it writes the path it is given
 * to a file. With no drive mounted, a file added on this machine opens as a copy the program
 * writes into its download folder; one uploaded by another machine of the same user is fetched
 * first and opened the same way; one whose content the server lost ends with the program's
 * message. File > Open enclosing folder shows a found file's folder in the window. (Open with is
 * offered only on Mac OS 10.5 and 10.6, SyncRestrictions.isOnline, so the menus leave it out here.)
 */
public class OpenFileJobTest {

	/** The main window of the program in this JVM, between the calls of the test. */
	static FilesWindow window;

	@Test(timeout = 300000)
	public void aFileAddedHereOpensAsItsLocalOriginal() throws Exception {
		Standin standin = Standin.start();
		Path note = standin.folder.resolve("src/note.txt");
		Files.createDirectories(note.getParent());
		Files.write(note, "a note written here".getBytes());
		try (Standin.Remote program = standin.startSecondProgram(opener(standin), "client", "installed=true", "nomount=1")) {
			program.call(OpenFileJobTest.class, "signIn", "Alice", "secret1");
			program.call(OpenFileJobTest.class, "addInto", "Docs", note.toString(), "note");
			program.call(OpenFileJobTest.class, "openFile", "note");
			// no drive is mounted, so the program opens a copy it writes into its own folders
			Path opened = Paths.get(opened(standin));
			assertTrue(opened.toString(), opened.startsWith(standin.folder.resolve("client")));
			assertArrayEquals(Files.readAllBytes(note), Files.readAllBytes(opened));
		}
	}

	@Test(timeout = 300000)
	public void theEnclosingFolderOfAFoundFileOpensInTheWindow() throws Exception {
		Standin standin = Standin.start();
		Path note = standin.folder.resolve("src/note.txt");
		Files.createDirectories(note.getParent());
		Files.write(note, "a note written here".getBytes());
		try (Standin.Remote program = standin.startSecondProgram("client", "installed=true", "nomount=1")) {
			program.call(OpenFileJobTest.class, "signIn", "Alice", "secret1");
			program.call(OpenFileJobTest.class, "addInto", "Docs", note.toString(), "note");
			assertEquals("Docs [note]", program.call(OpenFileJobTest.class, "openEnclosingFolder", "note"));
		}
	}

	@Test(timeout = 300000)
	public void aFileUploadedByAnotherMachineIsFetchedAndOpened() throws Exception {
		Standin standin = Standin.start();
		Path note = uploadedByDesk(standin);
		try (Standin.Remote laptop = standin.startSecondProgram(opener(standin), "laptop", "installed=true", "nomount=1")) {
			laptop.call(OpenFileJobTest.class, "logIn", "alice", "secret1");
			laptop.call(OpenFileJobTest.class, "openFolder", "Docs");
			laptop.call(OpenFileJobTest.class, "openFile", "note");
			Path opened = Paths.get(opened(standin));
			assertTrue(opened.toString(), opened.startsWith(standin.folder.resolve("laptop")));
			assertArrayEquals(Files.readAllBytes(note), Files.readAllBytes(opened));
		}
	}

	@Test(timeout = 300000)
	public void aFileWhoseContentTheServerLostIsNotOpened() throws Exception {
		Standin standin = Standin.start();
		uploadedByDesk(standin);
		for (File content : standin.server.getData().file("contents").listFiles()) {
			assertTrue(content.delete());
		}
		try (Standin.Remote laptop = standin.startSecondProgram(opener(standin), "laptop", "installed=true", "nomount=1")) {
			laptop.call(OpenFileJobTest.class, "logIn", "alice", "secret1");
			laptop.call(OpenFileJobTest.class, "openFolder", "Docs");
			laptop.call(OpenFileJobTest.class, "openFile", "note");
			String shown = laptop.call(OpenFileJobTest.class, "error");
			assertTrue(shown, shown.contains(Messages2.getString("Error.FileOpener.CouldNotOpen", "note.txt")));
			assertFalse(Files.exists(standin.folder.resolve("desktop/opened")));
		}
	}

	/**
	 * The user's program on another machine ("desk", typed commands) makes the account, the folder
	 * Docs and uploads note.txt there, then ends; returns the local file.
	 */
	static Path uploadedByDesk(Standin standin) throws Exception {
		Path note = standin.folder.resolve("src/note.txt");
		Files.createDirectories(note.getParent());
		// past the size the program keeps inside the file's element, so the content goes to the block service
		StringBuilder text = new StringBuilder();
		for (int i = 0; text.length() < 20000; i++) {
			text.append("line ").append(i).append(" of a note written on the desk\n");
		}
		Files.write(note, text.toString().getBytes());
		try (Standin.Remote desk = standin.startSecondProgram("desk", "nogui=1")) {
			desk.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			desk.call(FolderJobsTest.class, "mkdir", "Docs");
			String upload = desk.call(Standin.class, "command", "upload", note.toString(), "alice/Docs");
			assertFalse(upload, upload.contains("Problem"));
			// the quota counts the content from its commit on; the upload is done when the server stores it
			File contents = standin.server.getData().file("contents");
			for (long end = System.currentTimeMillis() + 60000; contents.list() == null || contents.list().length == 0;) {
				assertTrue("not uploaded", System.currentTimeMillis() < end);
				Thread.sleep(300);
			}
			desk.call(Standin.class, "command", "logout");
		}
		return note;
	}

	/**
	 * In the program's JVM: creates the account as the login window's page does and signs in
	 * through the login window.
	 */
	public static String signIn(String... account) throws Exception {
		new CreateAccountFacade().createAccount(account[1], account[1], account[0], account[0].toLowerCase() + "@example.org", "", "");
		return logIn(account);
	}

	/** In the program's JVM: signs in through the login window with the account made before. */
	public static String logIn(String... account) throws Exception {
		window = FilesWindow.logIn(account[0], account[1]);
		window.waitAt(account[0]);
		return window.at();
	}

	/** In the program's JVM: File > New folder, opens it and adds the local file as File > Add does. */
	public static String addInto(String... folderFileShown) throws Exception {
		window.newFolder(folderFileShown[0]);
		window.open(folderFileShown[0]);
		Windows.ui(() -> {
			window.main.getSessionFacade().getTableModel().getCommentsState().getBase().pasteWithProgress(new String[] { folderFileShown[1] });
			return null;
		});
		return Windows.ui(window.row(folderFileShown[2])::getName);
	}

	/** In the program's JVM: selects the file of this shown name and chooses File > Open. */
	public static String openFile(String... shown) throws Exception {
		window.select(shown[0]);
		FilesWindow.run(window.actions().getFileOpenAction(null));
		return "";
	}

	/**
	 * In the program's JVM: the search box finds the file of this shown name by its name (typed
	 * and Enter pressed, as the user does); the file is selected among the results and File > Open
	 * enclosing folder chosen. Returns the place the window shows then and the names selected there.
	 */
	public static String openEnclosingFolder(String... shown) throws Exception {
		org.eclipse.swt.widgets.Shell shell = Windows.ui(() -> ((BrowserWindow) window.main.getListener()).getControl().getShell());
		org.eclipse.swt.widgets.Text box = Windows.ui(() -> {
			for (org.eclipse.swt.widgets.Control c : Windows.controls(shell)) {
				if (c instanceof org.eclipse.swt.widgets.Text && c.getParent() != null
						&& (c.getParent() instanceof SearchBox || c.getParent().getParent() instanceof SearchBox)) {
					return (org.eclipse.swt.widgets.Text) c;
				}
			}
			throw new AssertionError("no search box");
		});
		Windows.ui(() -> {
			box.notifyListeners(org.eclipse.swt.SWT.FocusIn, new org.eclipse.swt.widgets.Event());
			box.setText(shown[0]);
			box.notifyListeners(org.eclipse.swt.SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
			return null;
		});
		for (long end = System.currentTimeMillis() + 60000; !(Windows.ui(() -> window.main.getSessionFacade().getContext()) instanceof LocalSearchContext);) {
			assertTrue("no search", System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		window.select(shown[0]);
		FilesWindow.run(window.actions().getFileOpenEnclosingFolder(null));
		for (long end = System.currentTimeMillis() + 60000; Windows.ui(() -> window.main.getSessionFacade().getContext()) instanceof LocalSearchContext;) {
			assertTrue("still at the search", System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		java.util.List<String> selected = new java.util.ArrayList<>();
		for (ViewItem row : Windows.ui(() -> window.main.getContentFacade().getSelectionState().getItems())) {
			selected.add(Windows.ui(row::getName));
		}
		return window.at() + " " + selected;
	}

	/** In the program's JVM: opens the folder of this name, as a double click does. */
	public static String openFolder(String... name) throws Exception {
		window.open(name[0]);
		return window.at();
	}

	/** In the program's JVM: the texts of the open windows, once an error window shows. */
	public static String error(String... none) throws Exception {
		String error = Messages2.getString("ErrorDialog.Subtitle");
		for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end && !Windows.texts().contains(error);) {
			Thread.sleep(500);
		}
		return Windows.texts();
	}

	/**
	 * The stand-in opener, set up for this test only: a script that appends the path it is given
	 * to the file "opened", named by a desktop entry as the default application of plain text and
	 * of other files; returns the environment that makes the program's desktop library find it.
	 */
	static Map<String, String> opener(Standin standin) throws Exception {
		Path dir = standin.folder.resolve("desktop");
		Path script = dir.resolve("opener");
		Files.createDirectories(dir.resolve("share/applications"));
		Files.createDirectories(dir.resolve("config"));
		Files.write(script, ("#!/bin/sh\necho \"$1\" >> '" + dir.resolve("opened") + "'\n").getBytes());
		script.toFile().setExecutable(true);
		Files.write(dir.resolve("share/applications/standin-opener.desktop"), ("[Desktop Entry]\nType=Application\nName=Stand-in opener\nExec="
				+ script + " %f\nMimeType=text/plain;application/octet-stream;\nNoDisplay=true\n").getBytes());
		Files.write(dir.resolve("config/mimeapps.list"),
				"[Default Applications]\ntext/plain=standin-opener.desktop\napplication/octet-stream=standin-opener.desktop\n".getBytes());
		Map<String, String> env = new HashMap<>();
		env.put("XDG_DATA_HOME", dir.resolve("share").toString());
		env.put("XDG_CONFIG_HOME", dir.resolve("config").toString());
		return env;
	}

	/** The path the stand-in opener was given, once it was given one. */
	static String opened(Standin standin) throws Exception {
		Path opened = standin.folder.resolve("desktop/opened");
		for (long end = System.currentTimeMillis() + 60000; !Files.exists(opened) || Files.readAllLines(opened).isEmpty();) {
			assertTrue("nothing handed to the opener", System.currentTimeMillis() < end);
			Thread.sleep(300);
		}
		List<String> lines = Files.readAllLines(opened);
		return lines.get(lines.size() - 1);
	}
}
