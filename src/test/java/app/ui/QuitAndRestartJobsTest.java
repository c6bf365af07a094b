package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import com.lanladex.loader2.Loader2;

/**
 * Quitting and starting again from the program's start: File > Exit ends the program with its
 * window; a second start on the same data folder hands its arguments to the running program; the
 * typed restart starts the program again through the loader (its starter), and the typed exit
 * ends that one.
 */
public class QuitAndRestartJobsTest {

	@Test(timeout = 600000)
	public void exitSecondStartAndRestart() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote gui = standin.startSecondProgram("client")) {
			gui.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			gui.call(QuitAndRestartJobsTest.class, "fileExit");
			assertTrue("File > Exit ended the program", stopped(gui));
		}

		File base = standin.folder.resolve("client/base").toFile();
		try (Standin.Remote first = standin.startSecondProgram("client", "nogui=1")) {
			String second = secondStart(standin.folder.resolve("client"), "version");
			assertTrue(second, second.startsWith("Lanladex "));

			Loader2.handOn(base, Arrays.asList("restart"));
			assertTrue("restart ended the first program", stopped(first));
			try {
				String paths = null;
				for (int i = 0; i < 300 && (paths == null || !paths.contains(base.getPath())); i++) {
					Thread.sleep(200);
					paths = Loader2.handOn(base, Arrays.asList("showPaths"));
				}
				assertTrue(paths, paths != null && paths.contains(base.getPath()));
			} finally {
				Loader2.handOn(base, Arrays.asList("exit"));
			}
			String after = "";
			for (int i = 0; i < 300 && after != null; i++) {
				Thread.sleep(200);
				after = Loader2.handOn(base, Arrays.asList("version"));
			}
			assertNull("exit ended the restarted program", after);
		}
	}

	/** Whether the program of the other JVM has stopped (or its JVM ended with it). */
	private static boolean stopped(Standin.Remote program) throws InterruptedException {
		try {
			return "false".equals(program.call(QuitAndRestartJobsTest.class, "running"));
		} catch (AssertionError e) {
			return e.getMessage().contains("!ended");
		}
	}

	/** In the program's JVM: waits up to two minutes for the program to stop; whether it still runs. */
	public static String running(String... none) throws InterruptedException {
		for (int i = 0; i < 600 && AppContext.getInstance().isRunning(); i++) {
			Thread.sleep(200);
		}
		return Boolean.toString(AppContext.getInstance().isRunning());
	}

	/**
	 * In the program's JVM: File > Exit, as the main window's menu runs it. Work of the sign-in
	 * not yet sent (a moment after it, longer on a slow machine) makes the program ask first
	 * whether to quit all the same (a native message box); the user quitting answers yes.
	 */
	public static String fileExit(String... none) throws Exception {
		MainFacade main = null;
		for (int i = 0; i < 300 && main == null; i++) {
			Thread.sleep(200);
			main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
		}
		MainFacade window = main;
		Display display = Windows.ui(Display::getCurrent);
		FilesWindow.run(Windows.ui(() -> window.getActionLibrary().getUserExitAction(null)));
		for (int i = 0; i < 600 && AppContext.getInstance().isRunning(); i++) {
			Thread.sleep(200);
			try {
				display.asyncExec(() -> {
					long list = GTK.gtk_window_list_toplevels();
					for (long l = list; l != 0; l = OS.g_list_next(l)) {
						long box = OS.g_list_data(l), type = OS.G_OBJECT_TYPE_NAME(box);
						byte[] name = new byte[C.strlen(type)];
						C.memmove(name, type, name.length);
						if ("GtkMessageDialog".equals(new String(name)) && GTK.gtk_widget_get_visible(box)) {
							OS.g_signal_emit_by_name(box, "response\0".getBytes(), SWT.YES);
						}
					}
					OS.g_list_free(list);
				});
			} catch (SWTException ended) {
				break;
			}
		}
		return "";
	}

	/** A second start of the loader on the data folder, as a user makes it; what it prints. */
	private static String secondStart(Path data, String... args) throws Exception {
		String[] command = new String[4 + args.length];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = "-Dlanladex.data=" + data;
		System.arraycopy(args, 0, command, 4, args.length);
		String[] full = Arrays.copyOf(command, command.length + 1);
		System.arraycopy(full, 4, full, 5, args.length);
		full[4] = Loader2.class.getName();
		Process process = new ProcessBuilder(full).redirectErrorStream(true).start();
		assertTrue("the second start ended", process.waitFor(120, TimeUnit.SECONDS));
		return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
	}
}
