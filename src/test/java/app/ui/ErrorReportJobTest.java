package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Job 69, the error dialog: the debug menu's test exception stops the program with its error
 * dialog; the user's description sent from it, with the log, reaches the server's monitoring
 * service, which keeps it.
 */
public class ErrorReportJobTest {

	@Test(timeout = 300000)
	public void theErrorDialogsReportIsKeptByTheServer() throws Exception {
		Standin standin = Standin.start();
		File kept = standin.folder.resolve("standin-data/monitoring").toFile();
		String report = null;
		try (Standin.Remote program = standin.startSecondProgram("client")) {
			program.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			assertEquals("=sent", "=" + program.call(ErrorReportJobTest.class, "failAndReport", "it stopped when I clicked"));
			// the report goes out as the program closes; the test does not end it first
			for (long end = System.currentTimeMillis() + 60000; report == null; Thread.sleep(300)) {
				assertTrue("no report kept", System.currentTimeMillis() < end);
				for (File f : kept.isDirectory() ? kept.listFiles() : new File[0]) {
					String body = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
					if (body.contains("it stopped when I clicked")) {
						report = body;
					}
				}
			}
		}
		assertTrue(report.contains("Test Exception"));
	}

	/** In the program's JVM: the debug menu's exception, then the report sent from the error dialog. */
	public static String failAndReport(String... details) throws Exception {
		Windows.shell("Lanladex Beta - alice", 60000);
		Menu[] shown = new Menu[1];
		Windows.ui(() -> {
			Display.getDefault().addFilter(SWT.Show, e -> {
				if (e.widget instanceof Menu) {
					shown[0] = (Menu) e.widget;
				}
			});
			Event key = new Event();
			key.keyCode = 'd';
			key.stateMask = SWT.SHIFT | SWT.MOD1;
			new KeyShortcutListener(null).handleEvent(key);
			return null;
		});
		String exception = Messages2.getString("DebugGenerateExceptionAction.0");
		Display window = Display.getDefault();
		Thread ui = window.getThread();
		Windows.ui(() -> {
			for (MenuItem item : shown[0].getItems()) {
				if (item.getText().equals(exception)) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
			return null;
		});
		// the program disposes its display and shows the error dialog on a new one; nothing may
		// run on the display while it goes
		while (Display.findDisplay(ui) == null || Display.findDisplay(ui) == window) {
			Thread.sleep(100);
		}
		Shell dialog = Windows.shell(Messages2.getString("Error.FeedbackFacade.Feedback"), 60000);
		// the dialog's default button is its Send
		Button send = Windows.ui(dialog::getDefaultButton);
		assertEquals(Messages2.getString("ErrorDialog.Send"), Windows.ui(send::getText));
		Windows.ui(() -> {
			Windows.find(dialog, Text.class, 0).setText(details[0]);
			return null;
		});
		Windows.click(send);
		return "sent";
	}
}
