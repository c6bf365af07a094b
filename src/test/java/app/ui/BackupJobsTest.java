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
		backupNow(overview);
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha, second", "sub=?");

		// paused (the overview's pause button) and resumed, it runs again when asked
		App.getInstance().getMonitor().pause();
		assertTrue(backup.isScheduled());
		App.getInstance().getMonitor().resume();
		assertFalse(backup.isScheduled());
		SyncJobsTest.write(local.resolve("a.txt"), "alpha, third");
		backupNow(overview);
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha, third", "sub=?");

		// removed (as RemoveBackupAction does once confirmed): the folder stays, the backup goes
		assertTrue(App.getInstance().getMonitor().getBackups().contains(backup));
		cloud.removeSyncFolder(backup);
		for (int i = 0; i < 300 && App.getInstance().getMonitor().getBackups().contains(backup); i++) {
			Thread.sleep(200);
		}
		assertFalse(App.getInstance().getMonitor().getBackups().contains(backup));
		SyncJobsTest.awaitCloud(cloud, "a.txt=alpha, third", "sub=?");
	}

	/**
	 * Restore from a backup point (the restore dialog's export of the backed-up folder at the
	 * chosen date): the files equal the backed-up ones of that date, a file deleted since
	 * included; from the latest point, the file changed since and no deleted file.
	 */
	@Test(timeout = 600000)
	public void aRestoreFromABackupPointGivesTheFilesOfThatDate() throws Exception {
		Path local = SyncJobsTest.folder("letters");
		byte[] big = new byte[50000];
		new java.util.Random(7).nextBytes(big);
		Files.write(local.resolve("big.bin"), big);
		Files.setLastModifiedTime(local.resolve("big.bin"), java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() - 60000));
		SyncJobsTest.write(local.resolve("a.txt"), "first");
		SyncJobsTest.write(local.resolve("gone.txt"), "deleted later");
		RemoteFolder cloud = SyncJobsTest.root().createChild(new RootName("Letters"), 0, 0, null);
		CreateBackupOperation made = cloud.createBackup(local.toFile(), (byte) 1, TimePeriod.DAY, null, null);
		SyncFolder backup = (SyncFolder) ItemManager.getInstance().getItemRef(made.getBackupFolder());
		SyncJobsTest.awaitCloud(cloud, "a.txt=first", "big.bin=" + new String(big, "UTF-8"), "gone.txt=deleted later");
		Thread.sleep(2000);
		long point = System.currentTimeMillis();
		Thread.sleep(2000);

		SyncJobsTest.write(local.resolve("a.txt"), "second");
		Files.delete(local.resolve("gone.txt"));
		ActionContext2 overview = new ActionContext2(null, null);
		overview.setSyncItem(backup);
		backupNow(overview);
		SyncJobsTest.awaitCloud(cloud, "a.txt=second", "big.bin=" + new String(big, "UTF-8"));

		Path then = restore(cloud, point, "restored-then");
		assertEquals("first", new String(Files.readAllBytes(then.resolve("a.txt")), "UTF-8"));
		assertEquals("deleted later", new String(Files.readAllBytes(then.resolve("gone.txt")), "UTF-8"));
		assertArrayEquals(big, Files.readAllBytes(then.resolve("big.bin")));
		Path now = restore(cloud, Long.MAX_VALUE, "restored-now");
		assertEquals("second", new String(Files.readAllBytes(now.resolve("a.txt")), "UTF-8"));
		assertFalse(Files.exists(now.resolve("gone.txt")));
	}

	/** Backup now, from the backup overview's menu, once it offers the entry (not while the backup runs). */
	private static void backupNow(ActionContext2 overview) throws Exception {
		for (int i = 0; i < 600 && !new BackupNowAction(overview).isAvailable(); i++) {
			Thread.sleep(100);
		}
		assertTrue(new BackupNowAction(overview).isAvailable());
		new BackupNowAction(overview).execute();
	}

	/** Exports the folder as it was at the point into a new local folder, as the restore dialog does. */
	private static Path restore(RemoteFolder cloud, long point, String name) throws Exception {
		Path target = SyncJobsTest.folder(name);
		ProgressTask progress = new ProgressTask("restore", "restore");
		FriendExporter export = new FriendExporter(progress, java.util.Arrays.asList(new WrappedItem(cloud)), target.toFile(), point, true, true, false);
		export.start();
		export.join(300000);
		return target.resolve(cloud.getDisplayName());
	}

}
