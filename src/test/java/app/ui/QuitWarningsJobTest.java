package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * Quitting and logging out while work is not done, from the program's start with its windows: a
 * file open on the drive makes the menu's sign-out and File > Exit ask about the open files; an
 * upload that has not reached the server (which went away while it ran) makes File > Exit ask
 * about the incomplete transfers; a change not yet sent makes the menu's sign-out ask about the
 * pending work, and File > Exit ask about both. Answered no, the program runs on with the user
 * logged in.
 */
public class QuitWarningsJobTest {

	@Test(timeout = 600000)
	public void exitAndSignOutAskAboutUnfinishedWork() throws Exception {
		Standin standin = Standin.start();
		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		byte[] big = new byte[9 * 1024 * 1024];
		new Random(3).nextBytes(big);
		Files.write(src.resolve("big.bin"), big);
		String drive = standin.folder.resolve("drive").toString();
		try (Standin.Remote gui = standin.startSecondProgram("client", "blobs=1", "installed=true", "mount=" + drive)) {
			gui.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			gui.call(FolderJobsTest.class, "mkdir", "Files");
			Files.write(src.resolve("small.txt"), "a letter".getBytes());
			assertFalse(gui.call(Standin.class, "command", "upload", src.resolve("small.txt").toString(), "alice/Files").contains("Problem"));
			assertEquals("1", gui.call(QuitWarningsJobTest.class, "open", drive, "/alice/Files/small.txt"));
			String open = Messages2.getString("FacadeApplication.filesopen", 1) + ": " + Messages2.getString("FacadeApplication.external", 1);
			assertEquals(open + "|running alice", gui.call(QuitWarningsJobTest.class, "signOut"));
			assertEquals(open + "|running alice", gui.call(QuitWarningsJobTest.class, "exit", "no"));
			assertEquals("0", gui.call(QuitWarningsJobTest.class, "release"));
			String upload = gui.call(Standin.class, "command", "upload", src.resolve("big.bin").toString(), "alice/Files");
			assertFalse(upload, upload.contains("Problem"));
			assertEquals("[Upload at 0%]", gui.call(QuitWarningsJobTest.class, "uploading"));
			standin.server.stop();

			String incomplete = Messages2.getString("FacadeApplication.incomplete.title", 1) + ": " + Messages2.getString("FacadeApplication.S1")
					+ " Upload at 0%" + Messages2.getString("FacadeApplication.S2");
			assertEquals(incomplete + "|running alice", gui.call(QuitWarningsJobTest.class, "exit", "no"));
			assertEquals("1", gui.call(QuitWarningsJobTest.class, "change"));
			String pending = Messages2.getString("FacadeApplication.pendingtitle", 1) + ": " + Messages2.getString("FacadeApplication.pendingtext", 1);
			assertEquals(pending + "|running alice", gui.call(QuitWarningsJobTest.class, "signOut"));
			assertEquals(pending + "|" + incomplete + "|running alice", gui.call(QuitWarningsJobTest.class, "exit", "yes", "no"));
		}
	}

	/** In the program's JVM: waits until an upload shows among the transfers not done; lists them. */
	public static String uploading(String... none) throws Exception {
		for (int i = 0; i < 3000 && Services2.getHost().getQueue().findVisibleTransfers(false).isEmpty(); i++) {
			Thread.sleep(20);
		}
		return Services2.getHost().getQueue().findVisibleTransfers(false).toString();
	}

	private static Object[] opened;

	/** In the program's JVM: opens the file on the drive mounted there, as an application does; the files open. */
	public static String open(String... drive) throws Exception {
		Services2.getManager().getScheduler().waitIdle();
		Object[] handle = new Object[1];
		for (int i = 0; i < 300 && handle[0] == null; i++) {
			try {
				fuse.FuseMount.filesystem(drive[0]).open(drive[1], 0, fh -> handle[0] = fh);
			} catch (fuse.FuseException | NullPointerException e) {
				Thread.sleep(200);
			}
		}
		opened = new Object[] { fuse.FuseMount.filesystem(drive[0]), drive[1], handle[0] };
		return Integer.toString(ServiceLocator.getAppInfo().getErrorCount());
	}

	/** In the program's JVM: closes the file open on the drive; the files open there. */
	public static String release(String... none) throws Exception {
		((fuse.Filesystem3) opened[0]).release((String) opened[1], opened[2], 0);
		return Integer.toString(ServiceLocator.getAppInfo().getErrorCount());
	}

	/** In the program's JVM: a new folder, a change the server has not yet had. */
	public static String change(String... none) throws Exception {
		Folder2 root = (Folder2) ItemManager.getCurrentRoot();
		new Thread(() -> {
			try {
				root.createChild(new RootName("Later"), 0, 0, null);
			} catch (Exception e) {
				// the server is away: the folder waits among the pending work
			}
		}).start();
		for (int i = 0; i < 600 && Services2.getManager().getScheduler().pendingCount() == 0; i++) {
			Thread.sleep(100);
		}
		return Integer.toString(Services2.getManager().getScheduler().pendingCount());
	}

	/** In the program's JVM: File > Exit, answering its questions in turn; the questions and the state after. */
	public static String exit(String... answers) throws Exception {
		MainFacade main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
		FilesWindow.run(Windows.ui(() -> main.getActionLibrary().getUserExitAction(null)));
		return answered(answers);
	}

	/** In the program's JVM: the menu's sign-out, answered no; the question and the state after. */
	public static String signOut(String... none) throws Exception {
		MainFacade main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
		FilesWindow.run(Windows.ui(() -> main.getActionLibrary().getUserSignInOutAction(null)));
		return answered("no");
	}

	private static String answered(String... answers) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String answer : answers) {
			b.append(answer("yes".equals(answer))).append('|');
		}
		Thread.sleep(2000);
		return b.append(AppContext.getInstance().isRunning() ? "running " : "ended ")
				.append(App.getStore().isLoggedIn() ? App.getStore().getCurrentUserInfo().getName() : "out").toString();
	}

	private static String property(long window, String name) {
		long[] text = new long[1];
		OS.g_object_get(window, (name + "\0").getBytes(), text, 0);
		if (text[0] == 0) {
			return "null";
		}
		byte[] chars = new byte[C.strlen(text[0])];
		C.memmove(chars, text[0], chars.length);
		OS.g_free(text[0]);
		return new String(chars, java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Answers the program's yes/no question (a native message box) as its button does, once it
	 * shows; returns its title and text (blanks made single).
	 */
	private static String answer(boolean yes) throws Exception {
		String[] title = new String[1];
		for (int i = 0; i < 600 && title[0] == null; i++) {
			Display.getDefault().asyncExec(() -> {
				long list = GTK.gtk_window_list_toplevels();
				for (long l = list; l != 0 && title[0] == null; l = OS.g_list_next(l)) {
					long window = OS.g_list_data(l);
					long type = OS.G_OBJECT_TYPE_NAME(window);
					byte[] name = new byte[C.strlen(type)];
					C.memmove(name, type, name.length);
					if ("GtkMessageDialog".equals(new String(name)) && GTK.gtk_widget_get_visible(window)) {
						title[0] = (property(window, "text") + ": " + property(window, "secondary-text")).replaceAll("\\s+", " ");
						OS.g_signal_emit_by_name(window, "response\0".getBytes(), yes ? SWT.YES : SWT.NO);
					}
				}
				OS.g_list_free(list);
			});
			Thread.sleep(100);
		}
		if (title[0] == null) {
			throw new AssertionError("no question asked: " + Windows.texts());
		}
		return title[0];
	}
}
