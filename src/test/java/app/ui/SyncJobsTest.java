package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Synchronized folders of a signed-in user from the program's start (nogui=1), against the
 * server replacement, on real local folders: a local folder kept equal to a cloud folder both
 * ways, a cloud folder synced down into an empty local one, and a folder synced twice.
 */
public class SyncJobsTest {

	static Standin standin;

	@BeforeClass
	public static void start() throws Exception {
		standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Syncer", "syncer@example.org", "", "");
		assertTrue(Standin.command("login", "Syncer", "secret1").contains("Logged in as Syncer"));
	}

	/**
	 * Files added, changed and deleted in the local folder reach the cloud folder; a file put into
	 * the cloud folder reaches the local one. A second sync of the same folder on this machine is
	 * refused.
	 */
	@Test(timeout = 600000)
	public void aLocalFolderAndItsCloudFolderStayEqual() throws Exception {
		Path local = folder("work");
		write(local.resolve("a.txt"), "alpha");
		write(local.resolve("b.txt"), "beta");
		RemoteFolder cloud = root().createChild(new RootName("Work"), 0, 0, null);
		CreateBackupOperation made = cloud.createBackup(local.toFile(), (byte) 2);
		awaitCloud(cloud, "a.txt=alpha", "b.txt=beta");
		// once the first run (up, then down) ended, only the sync's change check brings c.txt down
		SyncFolder sync = (SyncFolder) ItemManager.getInstance().getItemRef(made.getBackupFolder());
		for (int i = 0; i < 600 && sync.getLastBackupTime() == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(sync.getLastBackupTime());

		write(folder("up").resolve("c.txt"), "gamma");
		assertTrue(Standin.command("upload", standin.folder.resolve("up/c.txt").toString(), "Syncer/Work").contains("Uploaded"));
		write(local.resolve("a.txt"), "alpha, changed");
		Files.delete(local.resolve("b.txt"));
		awaitCloud(cloud, "a.txt=alpha, changed", "c.txt=gamma");
		awaitLocal(local, "a.txt=alpha, changed", "c.txt=gamma");
		// the file manager's status server answers a path's status: synchronized, and none outside
		assertEquals(SyncStatus.SYNCHRONIZED.getLevel() + "," + SyncStatus.NONE.getLevel(),
				askStatusServer(local.resolve("a.txt").toString(), standin.folder.toString()));

		try {
			cloud.createBackup(local.toFile(), (byte) 2);
			fail("synced twice");
		} catch (CacheException e) {
			assertEquals("Folder is already synchronized on this machine.", e.getMessage());
		}
	}

	/**
	 * A cloud folder with files, synced into an empty local folder: the files arrive there; the
	 * sync overview's entries, log and removal.
	 */
	@Test(timeout = 600000)
	public void aCloudFolderSyncsDownIntoAnEmptyFolder() throws Exception {
		RemoteFolder cloud = root().createChild(new RootName("Photos"), 0, 0, null);
		Path up = folder("photos-up");
		write(up.resolve("one.jpg"), "first picture");
		write(up.resolve("two.jpg"), "second picture");
		for (String name : new String[] { "one.jpg", "two.jpg" }) {
			assertTrue(Standin.command("upload", up.resolve(name).toString(), "Syncer/Photos").contains("Uploaded"));
		}
		Path local = standin.folder.resolve("photos-down");
		// as the sync dialog of a cloud folder (FileSynchronizeRemoteFolderAction) does once the user chose the folder
		local.toFile().mkdirs();
		CreateBackupOperation made = cloud.createBackup(local.toFile(), (byte) 2);
		awaitLocal(local, "one.jpg=first picture", "two.jpg=second picture");

		// the sync overview: its entries offered, the log of the files brought down kept in the
		// sync's log file; removed, the sync leaves the overview and the files stay
		SyncFolder sync = (SyncFolder) ItemManager.getInstance().getItemRef(made.getBackupFolder());
		SyncContext overview = new SyncContext(null, null);
		overview.setSyncItem(sync);
		assertTrue(new ShowSyncLogAction(overview).isAvailable());
		assertTrue(new RemoveSyncAction(overview).isAvailable());
		assertEquals(local.toString(), sync.getPath());
		String log = new String(Files.readAllBytes(java.nio.file.Paths.get(sync.getLogFilePath())), "UTF-8");
		assertTrue(log, log.contains(Messages2.getString("SyncTask.NewFileInLanladex", "one.jpg")));
		assertTrue(App.getInstance().getMonitor().getSyncs().contains(sync));
		sync.getRoot().removeSyncFolder(sync); // as RemoveSyncAction does once confirmed
		for (int i = 0; i < 300 && App.getInstance().getMonitor().getSyncs().contains(sync); i++) {
			Thread.sleep(200);
		}
		assertFalse(App.getInstance().getMonitor().getSyncs().contains(sync));
		awaitLocal(local, "one.jpg=first picture", "two.jpg=second picture");
	}

	/**
	 * A file at the same path locally and in the cloud: with other content, the cloud's keeps the
	 * name and the local one goes on as this machine's conflicting version, on both sides; with the
	 * same content it stays one file.
	 */
	@Test(timeout = 600000)
	public void aConflictKeepsBothVersions() throws Exception {
		RemoteFolder cloud = root().createChild(new RootName("Clash"), 0, 0, null);
		Path up = folder("clash-up");
		write(up.resolve("x.txt"), "cloud text");
		write(up.resolve("same.txt"), "same text");
		for (String name : new String[] { "x.txt", "same.txt" }) {
			assertTrue(Standin.command("upload", up.resolve(name).toString(), "Syncer/Clash").contains("Uploaded"));
		}
		Path local = folder("clash");
		write(local.resolve("x.txt"), "local text");
		write(local.resolve("same.txt"), "same text");
		cloud.createBackup(local.toFile(), (byte) 2);
		String copy = "x (conflicting version 1 from " + DataApplication.currentNetwork().getLocalMachine().getHostName() + ").txt";
		awaitLocal(local, "x.txt=cloud text", copy + "=local text", "same.txt=same text");
		awaitCloud(cloud, "x.txt=cloud text", copy + "=local text", "same.txt=same text");
	}

	static RemoteUser root() throws Exception {
		return (RemoteUser) ItemManager.getCurrentRoot();
	}

	static Path folder(String name) throws Exception {
		return Files.createDirectories(standin.folder.resolve(name));
	}

	/** Writes the file as written a minute ago (a file still being written is left for later). */
	static void write(Path file, String text) throws Exception {
		Files.write(file, text.getBytes("UTF-8"));
		Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() - 60000));
	}

	/** Waits until the local folder holds exactly these "name=text" files. */
	static void awaitLocal(Path local, String... files) throws Exception {
		String want = new TreeSet<>(Arrays.asList(files)).toString(), have = null;
		for (long end = System.currentTimeMillis() + 240000; System.currentTimeMillis() < end; Thread.sleep(1000)) {
			TreeSet<String> now = new TreeSet<>();
			for (String name : local.toFile().list()) {
				now.add(name + "=" + new String(Files.readAllBytes(local.resolve(name)), "UTF-8"));
			}
			if ((have = now.toString()).equals(want)) {
				return;
			}
		}
		fail("local " + have + ", not " + want);
	}

	/** Waits until the cloud folder holds exactly these "name=text" files (the bin left out). */
	static void awaitCloud(RemoteFolder cloud, String... files) throws Exception {
		String want = new TreeSet<>(Arrays.asList(files)).toString(), have = null;
		Path check = folder("check");
		for (long end = System.currentTimeMillis() + 240000; System.currentTimeMillis() < end; Thread.sleep(1000)) {
			TreeSet<String> now = new TreeSet<>();
			for (Item item : cloud.getChildren(true)) {
				AbstractItemNode node = item.resolveNode();
				if (!node.isTrashed()) {
					String name = node.getNameObject().getName();
					Files.deleteIfExists(check.resolve(name));
					Standin.command("download", cloud.getUrlPath().toString().substring(1) + "/" + name, check.toString());
					now.add(name + "=" + (Files.exists(check.resolve(name)) ? new String(Files.readAllBytes(check.resolve(name)), "UTF-8") : "?"));
				}
			}
			if ((have = now.toString()).equals(want)) {
				return;
			}
		}
		fail("cloud " + have + ", not " + want);
	}

	/**
	 * Starts the program's status server over its status cache (as BackupStatusCache does where
	 * the file manager's tracker asks for it; the cache is made as the start with windows makes it), and asks it for the paths, one a line.
	 */
	static String askStatusServer(String... paths) throws Exception {
		if (App.getInstance().getStatsTracker() == null) {
			App.getInstance().createStatsTracker(); // as the start with windows does
		}
		new BackupStatusServer(App.getInstance().getStatsTracker()).start();
		String port = null;
		for (int i = 0; i < 600 && (port = AppContext.applicationInfo.getProperty("infoport")) == null; i++) {
			Thread.sleep(100);
		}
		try (java.net.Socket s = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), Integer.parseInt(port))) {
			java.io.PrintWriter out = new java.io.PrintWriter(s.getOutputStream(), true);
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
			StringBuilder codes = new StringBuilder();
			for (String path : paths) {
				out.println(path);
				codes.append(codes.length() == 0 ? "" : ",").append(in.readLine());
			}
			return codes.toString();
		}
	}
}
