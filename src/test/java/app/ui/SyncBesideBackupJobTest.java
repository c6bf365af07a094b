package app.ui;

import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A sync and a large backup together, from the program's start with its window: a sync set up in
 * its dialog (File > Add synchronization), then the backup of a local folder of 3000 small files
 * (File > Add backup folder). The backup runs to its end beside the sync, a change on each side of
 * the sync arrives afterwards, and the program stays up (the backup's files once pushed the sync's
 * handle out of the item store, and a second sync thread of the same sync ended the program; each
 * of its changes had a worker wait for the quota, till the workers ran out and the program ended).
 */
public class SyncBesideBackupJobTest {

	@Test(timeout = 900000)
	public void aLargeBackupRunsToItsEndBesideASync() throws Exception {
		SyncJobsTest.standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(SyncJobsTest.standin, "Keeper", "secret1");
		Path synced = SyncJobsTest.folder("Work");
		SyncJobsTest.write(synced.resolve("plan.txt"), "the plan");
		setUp(window.actions().getFileAddSynchronizationAction(null), synced);
		RemoteFolder work = SyncDialogJobTest.cloudFolder("Work");
		SyncJobsTest.awaitCloud(work, "plan.txt=the plan");
		for (int i = 0; i < 600 && ((SyncFolder) App.getInstance().getMonitor().getSyncs().get(0)).getLastBackupTime() == null; i++) {
			Thread.sleep(100);
		}

		Path big = SyncJobsTest.folder("Big");
		for (int i = 1; i <= 3000; i++) {
			SyncJobsTest.write(big.resolve("f" + i + ".txt"), "small file " + i);
		}
		setUp(window.actions().getFileAddBackupFolderAction(null), big);
		RemoteFolder backup = SyncDialogJobTest.cloudFolder("Big");
		int most = 0;
		for (int i = 0; i < 300 && backup.getChildren(true).size() < 3000; i++) {
			Thread.sleep(1000);
			most = Math.max(most, ManagementFactory.getThreadMXBean().getThreadCount());
		}
		assertEquals(3000, backup.getChildren(true).size());
		// each of the backup's changes once had a worker wait for the quota, till none were left
		assertTrue(most + " threads at once", most < 400);
		Path check = SyncJobsTest.folder("check");
		Standin.command("download", "Keeper/Big/f3000.txt", check.toString());
		assertEquals("small file 3000", new String(Files.readAllBytes(check.resolve("f3000.txt")), "UTF-8"));

		// the sync goes on: a change here and a file put into the cloud folder arrive
		SyncJobsTest.write(synced.resolve("plan.txt"), "the plan, changed");
		SyncJobsTest.write(SyncJobsTest.folder("up").resolve("note.txt"), "a note");
		assertTrue(Standin.command("upload", SyncJobsTest.standin.folder.resolve("up/note.txt").toString(), "Keeper/Work").contains("Uploaded"));
		SyncJobsTest.awaitLocal(synced, "plan.txt=the plan, changed", "note.txt=a note");
		SyncJobsTest.awaitCloud(work, "plan.txt=the plan, changed", "note.txt=a note");
		assertTrue(AppContext.getInstance().isRunning());
	}

	/** The sync or backup dialog of the menu entry, the folder chosen (as its chooser does), OK. */
	private static void setUp(Action2 entry, Path local) throws Exception {
		FilesWindow.run(entry);
		Shell dialog = FilesWindow.dialog("CreateSynchronizationFacade.Title");
		Windows.ui(() -> {
			((CreateSynchronizationPage) dialog.getData()).getContext().setFolderPath(local.toString());
			return null;
		});
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		FilesWindow.closed("CreateSynchronizationFacade.Title");
	}
}
