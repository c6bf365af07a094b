package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/**
 * Job 27 from the program's start with its window: the uploads window lists the upload of a big
 * file (blobs=1) with its progress. With the uploads paused by the window's pause/resume button
 * (pressed before the upload starts) the blob's pieces stay on this machine and the row's progress
 * stays, and the button offers resume; resumed with the same button (which then offers pause), the
 * upload completes and another machine of the user downloads the file's bytes. A big file's
 * download waits while the downloads are paused and completes once they resume.
 */
public class TransferWindowJobTest {

	@Test(timeout = 600000)
	public void aPausedUploadWaitsAndResumedCompletes() throws Exception {
		Standin standin = Standin.start();
		Files.createDirectories(standin.folder.resolve("client"));
		Files.write(standin.folder.resolve("client/loader.properties"), "blobs=1\n".getBytes());
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Files");
		window.open("Files");
		Path src = standin.folder.resolve("src/big.bin");
		Files.createDirectories(src.getParent());
		byte[] big = new byte[9 * 1024 * 1024 + 777];
		new Random(27).nextBytes(big);
		Files.write(src, big);
		// the uploads window (View > Uploads), and the uploads paused with its pause/resume button
		// before the upload starts
		FilesWindow.run(window.actions().getViewUploadsAction(null));
		Shell shown = Windows.shell(Messages2.getString("UploadWindowFacade.0"), 10000);
		UploadWindowFacade uploads = Windows.ui(() -> UploadWindowFacade.open(window.main));
		// its pause/resume button (labelled by the window's state)
		Button pauseResume = Windows.ui(() -> ((DownloadsPane) uploads.getListener()).clearButton);
		Windows.click(pauseResume);
		for (int i = 0; i < 100 && !Windows.ui(() -> Services2.getHost().getDispatcher().isPaused()); i++) {
			Thread.sleep(100);
		}
		assertEquals(Messages2.getString("Systray.ResumeUpload"), SystrayMenu.createUploadMenuItem().getName());
		// the button now offers what a press does: resume
		assertEquals(Messages2.getString("DownloadsPane.ResumeAll"), Windows.ui(pauseResume::getText));
		Windows.ui(() -> {
			window.main.getSessionFacade().getTableModel().getCommentsState().getBase().pasteWithProgress(new String[] { src.toString() });
			return null;
		});
		window.row("big");
		ElementKey user = standin.server.getIdentity().named("alice").getUser();
		int machine = DataApplication.currentNetwork().getLocalPeer().getId();
		// name, size and progress, in the window's table
		String listed = listed(uploads, 60000);
		assertEquals("[[big, 9 MB, 0%]]", listed);
		Table table = Windows.find(shown, Table.class, 0);
		for (int i = 0; i < 100 && Windows.ui(table::getItemCount) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("big", Windows.ui(() -> table.getItemCount() == 0 ? "no row" : table.getItem(0).getText(1)));
		Thread.sleep(8000);
		// the server still waits for the blob's pieces, and the window shows the same progress
		assertFalse(standin.server.getBlocks().owed(machine, 0).getItems().isEmpty());
		assertEquals(listed, listed(uploads, 1000));

		// the same button resumes
		Windows.click(pauseResume);
		for (long end = System.currentTimeMillis() + 120000; standin.server.getBlocks().bytesOf(user) < big.length
				|| !standin.server.getBlocks().owed(machine, 0).getItems().isEmpty();) {
			assertTrue("not uploaded: " + listed(uploads, 0), System.currentTimeMillis() < end);
			Thread.sleep(500);
		}
		assertEquals(Messages2.getString("DownloadsPane.PauseAll"), Windows.ui(pauseResume::getText));
		Path dst = standin.folder.resolve("dst");
		Files.createDirectories(dst);
		try (Standin.Remote laptop = standin.startSecondProgram("laptop", "nogui=1", "blobs=1")) {
			assertTrue(laptop.call(Standin.class, "command", "login", "alice", "secret1").contains("Logged in"));
			String download = laptop.call(Standin.class, "command", "download", "alice/Files/big.bin", dst.toString());
			assertTrue(download, download.contains("Downloaded"));
		}
		assertArrayEquals(big, Files.readAllBytes(dst.resolve("big.bin")));
	}

	@Test(timeout = 600000)
	public void aPausedDownloadWaitsAndResumedCompletes() throws Exception {
		Standin standin = Standin.start();
		Path src = standin.folder.resolve("src/big.bin");
		Files.createDirectories(src.getParent());
		byte[] big = new byte[9 * 1024 * 1024 + 555];
		new Random(28).nextBytes(big);
		Files.write(src, big);
		try (Standin.Remote desktop = standin.startSecondProgram("desktop", "nogui=1", "blobs=1")) {
			desktop.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			desktop.call(FolderJobsTest.class, "mkdir", "Files");
			assertFalse(desktop.call(Standin.class, "command", "upload", src.toString(), "alice/Files").contains("Problem"));
			int machine = Integer.parseInt(desktop.call(FileTransferJobTest.class, "machine"));
			for (long end = System.currentTimeMillis() + 120000; standin.server.getBlocks().bytesOf(standin.server.getIdentity().named("alice").getUser()) < big.length
					|| !standin.server.getBlocks().owed(machine, 0).getItems().isEmpty();) {
				assertTrue("not uploaded", System.currentTimeMillis() < end);
				Thread.sleep(500);
			}
		}
		Path dst = standin.folder.resolve("dst");
		Files.createDirectories(dst);
		try (Standin.Remote laptop = standin.startSecondProgram("laptop", "nogui=1", "blobs=1")) {
			assertTrue(laptop.call(Standin.class, "command", "login", "alice", "secret1").contains("Logged in"));
			String download = laptop.call(TransferWindowJobTest.class, "pausedDownload", "alice/Files/big.bin", dst.toString());
			assertTrue(download, download.startsWith("paused: false false; resumed: Downloaded"));
		}
		assertArrayEquals(big, Files.readAllBytes(dst.resolve("big.bin")));
	}

	/**
	 * In the downloading program's JVM: downloads the file (args[0]) into the folder (args[1]) with
	 * the downloads paused by the dock menu's entry, which resumes them after 8 s. Answers whether
	 * the download had ended and the file was there while paused, and the download's answer.
	 */
	public static String pausedDownload(String... args) throws Exception {
		Action2 pause = SystrayMenu.createDownloadMenuItem();
		pause.execute();
		FutureTask<String> download = new FutureTask<>(() -> Standin.command("download", args[0], args[1]));
		new Thread(download).start();
		Thread.sleep(8000);
		String paused = "paused: " + download.isDone() + " " + new java.io.File(args[1], "big.bin").exists();
		pause.execute();
		return paused + "; resumed: " + download.get(120, TimeUnit.SECONDS);
	}

	/** The rows the window lists (the values of their columns), once it lists one, or after the wait. */
	static String listed(AbstractTransferWindowFacade transfers, long wait) throws Exception {
		List<String> rows = new ArrayList<>();
		for (long end = System.currentTimeMillis() + wait; rows.isEmpty(); Thread.sleep(200)) {
			for (Object row : Windows.ui(() -> transfers.getItems(0))) {
				Object[] values = Windows.ui(((TransferItemFacade) row)::getValues);
				rows.add(Arrays.toString(Arrays.copyOfRange(values, 1, values.length)));
			}
			if (System.currentTimeMillis() > end) {
				break;
			}
		}
		return rows.toString();
	}

}
