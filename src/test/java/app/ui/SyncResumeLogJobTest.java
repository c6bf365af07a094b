package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Jobs 49 and 51 from the program's start with its window: a synced folder's syncs paused with the
 * sync overview's pause button, files added, the syncs resumed with the same button; the files go
 * up and the sync's log tells of no file whose status could not be determined.
 */
public class SyncResumeLogJobTest {

	@Test(timeout = 600000)
	public void resumedSyncsLogNoUnknownStatus() throws Exception {
		SyncJobsTest.standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(SyncJobsTest.standin, "Syncer", "secret1");
		Path local = SyncJobsTest.folder("work");
		SyncJobsTest.write(local.resolve("a.txt"), "alpha");
		RemoteFolder cloud = SyncJobsTest.root().createChild(new RootName("Work"), 0, 0, null);
		CreateBackupOperation made = cloud.createBackup(local.toFile(), (byte) 2);
		SyncFolder sync = (SyncFolder) ItemManager.getInstance().getItemRef(made.getBackupFolder());
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha");
		for (int i = 0; i < 600 && sync.getLastBackupTime() == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(sync.getLastBackupTime());

		FilesWindow.run(window.actions().getViewZoomAction(null));
		Shell overview = Windows.shell(Messages2.getString("SyncOverview.Title"), 30000);
		Button pause = Windows.labelled(overview, Button.class, "PauseBackupAndSyncButton.Pause");
		Windows.click(pause);
		String resume = Messages2.getString("PauseBackupAndSyncButton.Resume");
		for (int i = 0; i < 300 && !resume.equals(Windows.ui(pause::getText)); i++) {
			Thread.sleep(200);
		}
		assertEquals(resume, Windows.ui(pause::getText));
		Thread.sleep(2000);
		SyncJobsTest.write(local.resolve("b.txt"), "beta");
		SyncJobsTest.write(local.resolve("c.txt"), "gamma");
		SyncJobsTest.write(local.resolve("a.txt"), "alpha2");
		Windows.click(pause);
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha2", "b.txt=beta", "c.txt=gamma");
		// the status checks of the changed files run on the scheduler
		Thread.sleep(3000);
		StringBuilder log = new StringBuilder();
		for (File f : SyncJobsTest.standin.folder.resolve("client/base/Data/Log").toFile().listFiles()) {
			if (f.getName().startsWith("sync_Work")) {
				log.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			}
		}
		assertFalse(log.toString(), log.toString().contains("could not determine file status"));
	}
}
