package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Uploading and downloading from the program's main window (blobs=1): File > Add uploads the
 * files its file dialog hands back into the folder shown, and "Download to..." saves the selected
 * file into the folder its download folder dialog takes. The platform's file dialogs are not
 * driven: the action's own code is run with the path they hand back.
 */
public class FileWindowTransferJobTest {

	@Test(timeout = 600000)
	public void aFileIsAddedAndDownloadedTo() throws Exception {
		Standin standin = Standin.start();
		// blobs=1 among the loader's saved properties of the program's data folder
		Files.createDirectories(standin.folder.resolve("client"));
		Files.write(standin.folder.resolve("client/loader.properties"), "blobs=1\n".getBytes());
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Files");
		window.open("Files");

		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		byte[] big = new byte[4 * 1024 * 1024 + 4321];
		new Random(6).nextBytes(big);
		Files.write(src.resolve("big.bin"), big);
		// File > Add, past its file dialog (FileAddAction.doAction)
		Windows.ui(() -> {
			window.main.getSessionFacade().getTableModel().getCommentsState().getBase().pasteWithProgress(new String[] { src.resolve("big.bin").toString() });
			return null;
		});
		for (long end = System.currentTimeMillis() + 60000; !window.shown().contains("big");) {
			assertTrue("not added: " + Windows.texts(), System.currentTimeMillis() < end);
			Thread.sleep(500);
		}
		ElementKey user = standin.server.getIdentity().named("alice").getUser();
		int machine = DataApplication.currentNetwork().getLocalPeer().getId();
		for (long end = System.currentTimeMillis() + 120000; standin.server.getBlocks().bytesOf(user) < big.length
				|| !standin.server.getBlocks().owed(machine, 0).getItems().isEmpty();) {
			assertTrue("not uploaded", System.currentTimeMillis() < end);
			Thread.sleep(500);
		}

		Path dst = standin.folder.resolve("dst");
		Files.createDirectories(dst);
		// the download folder is asked for each download (the preferences' download folder option)
		App.getController().getDialogSettings().setUseDefaultDir(false);
		window.select("big");
		FilesWindow.run(window.actions().getFileExportToAction(null));
		Shell dialog = FilesWindow.dialog("DownloadFolderDialog.Title");
		// the folder its folder dialog hands back
		FilesWindow.type(dialog, 0, dst.toString());
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		Path saved = dst.resolve("big.bin");
		for (long end = System.currentTimeMillis() + 120000; !Files.exists(saved) || !Arrays.equals(big, Files.readAllBytes(saved));) {
			assertTrue("not downloaded: " + Windows.texts(), System.currentTimeMillis() < end);
			Thread.sleep(500);
		}
	}
}
