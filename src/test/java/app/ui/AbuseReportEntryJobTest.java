package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 70's menu entry from the main window: "report abuse" is not offered for a file of a private
 * folder. The share dialog, where a folder is made public, closes on OK once its change is made
 * (the program goes on).
 */
public class AbuseReportEntryJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void theEntryIsNotOfferedForAPrivateFile() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Open");
		window.newFolder("Closed");

		window.select("Open");
		FilesWindow.run(window.actions().getFileShareAction(null));
		Shell share = FilesWindow.dialog("AccessRightsFacade.DialogTitle");
		Button open = Windows.labelled(share, Button.class, "AccessControlDialogFacade.19");
		Windows.ui(() -> {
			for (Control c : Windows.controls(share)) {
				if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0) {
					((Button) c).setSelection(c == open);
				}
			}
			return null;
		});
		Windows.click(open);
		Windows.click(Windows.labelled(share, Button.class, "IDialogMessages.Ok"));
		for (long end = System.currentTimeMillis() + 60000; !Windows.ui(share::isDisposed); Thread.sleep(300)) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
		}

		Path photo = standin.folder.resolve("photo.jpg");
		Files.write(photo, new byte[] { 1, 2, 3, 4, 5 });
		assertFalse(Standin.command("upload", photo.toString(), "Alice/Closed").contains("Problem"));
		Services2.getManager().getScheduler().waitIdle();

		assertFalse("a private file", offered(window, "Closed"));
	}

	/** Whether the entry is enabled for the photo in this folder, selected in the window. */
	private static boolean offered(FilesWindow window, String folder) throws Exception {
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.MY_FILES);
			return null;
		});
		window.waitAt("Alice");
		window.open(folder);
		window.select("photo");
		return Windows.ui(() -> window.actions().getFileMarkAsSpamAction(null).isEnabled());
	}
}
