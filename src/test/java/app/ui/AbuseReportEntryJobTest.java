package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 70's menu entry from the main window: "report abuse" is not offered for a file of a private
 * folder. The share dialog, where a folder is made public, closes on OK once its change is made
 * (the program goes on). Another user who opens the public folder's web link is offered the entry
 * for its file, and his report reaches the server's service desk.
 */
public class AbuseReportEntryJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	private static Standin standin;

	private static FilesWindow window;

	@BeforeClass
	public static void signIn() throws Exception {
		standin = Standin.start();
		window = FilesWindow.signIn(standin, "Alice", "secret1");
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
		for (String folder : new String[] { "Closed", "Open" }) {
			assertFalse(Standin.command("upload", photo.toString(), "Alice/" + folder).contains("Problem"));
		}
		Services2.getManager().getScheduler().waitIdle();
	}

	@Test(timeout = 300000)
	public void theEntryIsNotOfferedForAPrivateFile() throws Exception {
		assertFalse("a private file", offered(window, "Closed"));
	}

	@Test(timeout = 300000)
	public void anotherUserReportsAFileOfAPublicFolderOpenedByItsLink() throws Exception {
		try (Standin.Remote bob = standin.startSecondProgram("bob", "installed=true", "nomount=1")) {
			bob.call(WebLinkJobTest.class, "signIn", "Bobby", "secret2");
			assertEquals("photo", bob.call(WebLinkJobTest.class, "goTo", UrlBuilder.LINK_HOST + "/Alice/Open"));
			assertEquals("true", bob.call(AbuseReportEntryJobTest.class, "report", "photo"));
		}
		File mail = standin.folder.resolve("standin-data/mail").toFile();
		for (long end = System.currentTimeMillis() + 60000;; Thread.sleep(300)) {
			assertTrue("no report recorded", System.currentTimeMillis() < end);
			for (File f : mail.isDirectory() ? mail.listFiles() : new File[0]) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (text.contains("a stolen photo") && text.contains("inappropriate")) {
					return;
				}
			}
		}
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

	/**
	 * In a second program, in the folder its window shows: whether the entry is offered for the
	 * file selected there; if so runs it and sends a report of inappropriate content.
	 */
	public static String report(String... file) throws Exception {
		FilesWindow window = new FilesWindow(Windows.ui(() -> ServiceLocator.getUi().getMainFacade()));
		window.select(file[0]);
		Action2 entry = window.actions().getFileMarkAsSpamAction(null);
		if (!Windows.ui(entry::isEnabled)) {
			return "false";
		}
		FilesWindow.run(entry);
		Shell dialog = FilesWindow.dialog("Inappropriate.title");
		Button inappropriate = Windows.labelled(dialog, Button.class, "Inappropriate.radio.inappropriate");
		Windows.ui(() -> {
			for (Control c : Windows.controls(dialog)) {
				if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0) {
					((Button) c).setSelection(c == inappropriate);
				}
			}
			Windows.find(dialog, Text.class, 0).setText("a stolen photo");
			return null;
		});
		Windows.click(inappropriate);
		Windows.click(Windows.ui(dialog::getDefaultButton));
		FilesWindow.closed("Inappropriate.title");
		return "true";
	}
}
