package app.ui;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lanladex.platform.JNIWrapper;

import fuse.Filesystem3;
import fuse.FuseMount;

/**
 * The desktop jobs from the program's start (nogui=1, installed, with a mount point), against the
 * server replacement: the drive mounted through the FUSE stand-in, the dock menu's pause entries,
 * and the start at login kept by the macOS host stand-in.
 */
public class DesktopJobsTest {

	private static Path drive;

	@BeforeClass
	public static void start() throws Exception {
		Standin standin = Standin.start();
		SyncJobsTest.standin = standin;
		drive = standin.folder.resolve("drive");
		System.setProperty("lanladex.loginitems", standin.folder.resolve("loginitems").toString());
		standin.startProgram("client", "nogui=1", "installed=true", "mount=" + drive);
		new CreateAccountFacade().createAccount("secret1", "secret1", "Driver", "driver@example.org", "", "");
		assertTrue(Standin.command("login", "Driver", "secret1").contains("Logged in"));
	}

	/** A cloud folder's entries and a file's bytes, through the mounted drive's file system. */
	@Test(timeout = 300000)
	public void theDriveListsAndReadsCloudFiles() throws Exception {
		SyncJobsTest.write(SyncJobsTest.folder("up").resolve("note.txt"), "hello drive");
		SyncJobsTest.root().createChild(new RootName("Notes"), 0, 0, null);
		assertTrue(Standin.command("upload", SyncJobsTest.standin.folder.resolve("up/note.txt").toString(), "Driver/Notes").contains("Uploaded"));

		Filesystem3 fs = FuseMount.filesystem(drive.toString());
		assertNotNull("not mounted", fs);
		assertEquals("[., .., Driver]", list(fs, "/"));
		assertEquals("[., .., note.txt]", list(fs, "/Driver/Notes"));
		Object[] handle = new Object[1];
		assertEquals(0, fs.open("/Driver/Notes/note.txt", 0, h -> handle[0] = h));
		ByteBuffer read = ByteBuffer.allocate(100);
		fs.read("/Driver/Notes/note.txt", handle[0], read, 0);
		assertEquals("hello drive", new String(read.array(), 0, read.position(), "UTF-8"));
		try {
			list(fs, "/Driver/Missing");
			fail("listed a folder that is not there");
		} catch (fuse.FuseException expected) {
		}
	}

	/**
	 * The dock menu's entries (as TrayManager builds them for the dock; under Xvfb the display has
	 * no task bar to carry the menu): the upload queue and the downloads pause and resume.
	 */
	@Test(timeout = 300000)
	public void theDockMenuPausesAndResumesTransfers() throws Exception {
		Action2 uploads = SystrayMenu.createUploadMenuItem();
		Action2 downloads = SystrayMenu.createDownloadMenuItem();
		assertEquals(Messages2.getString("Systray.PauseUpload"), uploads.getName());
		uploads.execute();
		assertEquals(Messages2.getString("Systray.ResumeUpload"), uploads.getName());

		assertTrue(Services2.getHost().getDispatcher().isPaused());
		uploads.execute();
		assertFalse(Services2.getHost().getDispatcher().isPaused());
		assertEquals(Messages2.getString("Systray.PauseUpload"), uploads.getName());

		downloads.execute();
		assertTrue(Services2.getHost().getWorkerPool().isPaused());
		assertEquals(Messages2.getString("Systray.ResumeDownload"), downloads.getName());
		downloads.execute();
		assertFalse(Services2.getHost().getWorkerPool().isPaused());
	}

	/**
	 * The speed texts of the dock's tooltip and the status bar: each shows its own direction's rate,
	 * capped at that direction's limit (100 KB/s out, 600 KB/s in by default).
	 */
	@Test(timeout = 60000)
	public void theSpeedTextsShowTheirOwnDirection() throws Exception {
		Statistics traffic = App.getInstance().getNetwork().getConnection().getStats().getTraffic();
		for (int i = 0; i < 25; i++) {
			traffic.recordIn(1000000);
			traffic.recordOut(1000000);
			Thread.sleep(100);
		}
		assertEquals(Formatter.formatSize(614400) + "/s", App.getInstance().getDownloadSpeedText());
		assertEquals(Formatter.formatSize(102400) + "/s", App.getInstance().getUploadSpeedText());
	}

	/** Start at login, set and cleared on the startup preferences page, read back from the host. */
	@Test(timeout = 120000)
	public void startAtLoginIsKeptByTheHost() throws Exception {
		assertFalse(JNIWrapper.checkLanladexLoginItem());
		Property autoStart = autoStart(new OptionalStartupPropertiesFacade());
		assertEquals(Boolean.FALSE, autoStart.getValue());
		autoStart.setValue(Boolean.TRUE);
		autoStart.save();
		assertTrue(JNIWrapper.checkLanladexLoginItem());
		autoStart = autoStart(new OptionalStartupPropertiesFacade());
		assertEquals(Boolean.TRUE, autoStart.getValue());
		autoStart.setValue(Boolean.FALSE);
		autoStart.save();
		assertFalse(JNIWrapper.checkLanladexLoginItem());
	}

	private static Property autoStart(OptionalStartupPropertiesFacade page) {
		for (Object p : page.getProperties()) {
			if (p instanceof AutoStartProperty) {
				return (Property) p;
			}
		}
		throw new AssertionError("no start at login on the startup page");
	}

	private static String list(Filesystem3 fs, String dir) throws Exception {
		java.util.List<String> names = new java.util.ArrayList<>();
		fs.getdir(dir, (name, inode, mode) -> names.add(name));
		return names.toString();
	}
}
