package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Backups of a signed-in user from the program's start (nogui=1), against the server
 * replacement, on a real local folder: a daily backup with a filter, run now, paused, resumed and
 * removed with the program's backup actions.
 */
public class BackupJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		SyncJobsTest.standin = Standin.start();
		SyncJobsTest.standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Backer", "backer@example.org", "", "");
		assertTrue(Standin.command("login", "Backer", "secret1").contains("Logged in as Backer"));
	}

	@Test(timeout = 600000)
	public void aDailyBackupWithAFilterRunsNowPausesAndIsRemoved() throws Exception {
		Path local = SyncJobsTest.folder("docs");
		SyncJobsTest.write(local.resolve("a.txt"), "alpha");
		SyncJobsTest.write(local.resolve("disk.iso"), "image");
		Files.createDirectories(local.resolve("sub"));
		SyncJobsTest.write(local.resolve("sub/b.txt"), "beta");
		RemoteFolder cloud = SyncJobsTest.root().createChild(new RootName("Docs"), 0, 0, null);
		CreateBackupOperation made = cloud.createBackup(local.toFile(), (byte) 1, TimePeriod.DAY, FilePatternFilter.parse("*.iso"), null);
		SyncFolder backup = (SyncFolder) ItemManager.getInstance().getItemRef(made.getBackupFolder());
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha", "sub=?");
		SyncJobsTest.awaitCloud((RemoteFolder) cloud.getChild(Name.of("sub")), "b.txt=beta");
		assertTrue(backup.isActive());
		assertEquals(TimePeriod.DAY, backup.getOptions());
		long day = backup.getNextRun().getTimeInMillis() - backup.getLastBackupTime().getTimeInMillis();
		assertEquals(24 * 3600 * 1000.0, day, 60000.0);

		// backup now, from the backup overview's menu
		ActionContext2 overview = new ActionContext2(null, null);
		overview.setSyncItem(backup);
		SyncJobsTest.write(local.resolve("a.txt"), "alpha, second");
		assertTrue(new BackupNowAction(overview).isAvailable());
		new BackupNowAction(overview).execute();
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha, second", "sub=?");

		// paused (the overview's pause button) and resumed, it runs again when asked
		App.getInstance().getMonitor().pause();
		assertTrue(backup.isScheduled());
		App.getInstance().getMonitor().resume();
		assertFalse(backup.isScheduled());
		SyncJobsTest.write(local.resolve("a.txt"), "alpha, third");
		new BackupNowAction(overview).execute();
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha, third", "sub=?");

		// removed (as RemoveBackupAction does once confirmed): the folder stays, the backup goes
		assertTrue(App.getInstance().getMonitor().getBackups().contains(backup));
		cloud.removeSyncFolder(backup);
		for (int i = 0; i < 100 && App.getInstance().getMonitor().getBackups().contains(backup); i++) {
			Thread.sleep(200);
		}
		assertFalse(App.getInstance().getMonitor().getBackups().contains(backup));
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha, third", "sub=?");
	}
}
