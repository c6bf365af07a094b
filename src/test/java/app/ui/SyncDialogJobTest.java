package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Setting up the sync and the backup of a local folder in their dialog, from the program's start
 * with its window (File > Add synchronization, Add backup folder): the folder chosen, the dialog
 * confirmed, its files reach a new cloud folder of its name.
 */
public class SyncDialogJobTest {

	private static FilesWindow window;

	@BeforeClass
	public static void start() throws Exception {
		SyncJobsTest.standin = Standin.start();
		window = FilesWindow.signIn(SyncJobsTest.standin, "Setter", "secret1");
	}

	@Test(timeout = 300000)
	public void aSyncSetUpInItsDialogTakesTheLocalFiles() throws Exception {
		Path local = SyncJobsTest.folder("Projects");
		SyncJobsTest.write(local.resolve("plan.txt"), "the plan");
		SyncJobsTest.write(local.resolve("notes.txt"), "some notes");

		FilesWindow.run(window.actions().getFileAddSynchronizationAction(null));
		Shell dialog = FilesWindow.dialog("CreateSynchronizationFacade.Title");
		Windows.ui(() -> {
			// as the folder chooser of the dialog's first button does with the chosen folder
			((CreateSynchronizationPage) dialog.getData()).getContext().setFolderPath(local.toString());
			return null;
		});
		assertEquals("/Setter/Projects", Windows.ui(() -> ((CreateSynchronizationPage) dialog.getData()).getContext().getPathText()));
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		FilesWindow.closed("CreateSynchronizationFacade.Title");

		SyncJobsTest.awaitCloud(cloudFolder("Projects"), "plan.txt=the plan", "notes.txt=some notes");
		assertEquals(1, App.getInstance().getMonitor().getSyncs().size());

		// the sync overview (the window's sync overview entry) shows it, once its first run ended
		SyncFolder sync = (SyncFolder) App.getInstance().getMonitor().getSyncs().get(0);
		for (int i = 0; i < 600 && sync.getLastBackupTime() == null; i++) {
			Thread.sleep(100);
		}
		FilesWindow.run(window.actions().getViewZoomAction(null));
		FilesWindow.dialog("SyncOverview.Title");
		String shown = Windows.texts();
		assertTrue(shown, shown.contains(Messages2.getString("SyncOverviewPane.intro", Integer.valueOf(1))));
		assertTrue(shown, shown.contains(Messages2.getString("SyncOverviewPane.successPlural", Long.valueOf(2))));
	}

	/**
	 * A backup set up in its dialog (File > Add backup folder) with a filter and a daily schedule:
	 * the files the filter does not name reach a new cloud folder of the folder's name.
	 */
	@Test(timeout = 300000)
	public void aBackupSetUpInItsDialogKeepsItsFilterAndSchedule() throws Exception {
		Path local = SyncJobsTest.folder("Archive");
		SyncJobsTest.write(local.resolve("letter.txt"), "a letter");
		SyncJobsTest.write(local.resolve("disk.iso"), "an image");

		FilesWindow.run(window.actions().getFileAddBackupFolderAction(null));
		Shell dialog = FilesWindow.dialog("CreateSynchronizationFacade.Title");
		Windows.ui(() -> {
			((CreateSynchronizationPage) dialog.getData()).getContext().setFolderPath(local.toString());
			return null;
		});
		FilesWindow.type(dialog, 2, "*.iso");
		Combo interval = Windows.find(dialog, Combo.class, 0);
		Windows.ui(() -> {
			interval.select(java.util.Arrays.asList(TimePeriod.allValues()).indexOf(TimePeriod.DAY));
			return null;
		});
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		FilesWindow.closed("CreateSynchronizationFacade.Title");

		SyncJobsTest.awaitCloud(cloudFolder("Archive"), "letter.txt=a letter");
		BackupConfig backup = (BackupConfig) App.getInstance().getMonitor().getBackups().get(0);
		assertEquals(TimePeriod.DAY, backup.getOptions());
		assertEquals(local.toString(), backup.getPath());

		// the backup overview (the window's backup overview entry) shows it
		FilesWindow.run(window.actions().getEditUndoAction(null));
		FilesWindow.dialog("BackupOverview.Title");
		String shown = Windows.texts();
		assertTrue(shown, shown.contains(Messages2.getString("SyncOverviewWindow.0", Integer.valueOf(1))));
	}

	/** The cloud folder of this name below the user's root, once it is there. */
	static RemoteFolder cloudFolder(String name) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (Item item : SyncJobsTest.root().getChildren(true)) {
				if (name.equals(item.resolveNode().getNameObject().getName())) {
					return (RemoteFolder) item.resolveNode();
				}
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no cloud folder " + name);
	}
}
