package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Setting up the sync of a local folder in its dialog, from the program's start with its window
 * (File > Add synchronization): the folder chosen, the dialog confirmed, its files reach a new
 * cloud folder of its name.
 */
public class SyncDialogJobTest {

	@Test(timeout = 300000)
	public void aSyncSetUpInItsDialogTakesTheLocalFiles() throws Exception {
		Standin standin = Standin.start();
		SyncJobsTest.standin = standin;
		FilesWindow window = FilesWindow.signIn(standin, "Setter", "secret1");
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

		RemoteFolder cloud = null;
		for (int i = 0; i < 100 && cloud == null; i++) {
			Thread.sleep(200);
			for (Item item : SyncJobsTest.root().getChildren(true)) {
				if ("Projects".equals(item.resolveNode().getNameObject().getName())) {
					cloud = (RemoteFolder) item.resolveNode();
				}
			}
		}
		assertNotNull("no cloud folder Projects", cloud);
		SyncJobsTest.awaitCloud(cloud, "plan.txt=the plan", "notes.txt=some notes");
		assertEquals(1, App.getInstance().getMonitor().getSyncs().size());
	}
}
