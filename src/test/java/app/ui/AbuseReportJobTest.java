package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.lanladex.standin.Mailbox;

/**
 * Job 70 from the program's start: the report dialog, opened for an item as the "report abuse"
 * action opens it with the last report's type chosen, refuses a report of inappropriate content
 * without a description (the program's message), and sends a report with one to the server, which
 * records it for its service desk.
 */
public class AbuseReportJobTest {

	@Test(timeout = 180000)
	public void theReportReachesTheServersServiceDesk() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		RemoteUser root = ItemManager.getCurrentRoot();
		root.awaitLoaded(20000);
		RemoteFolder item = root.createChild(new RootName("Docs"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();
		App.getController().getDialogSettings().setLastReportType(ArrayUtils.indexOf(Constants.TYPES, "inappropriate"));
		Windows.ui(() -> {
			ServiceLocator.getUi().showReport(new InappropriateReportDialog(new AbstractItemNode[] { item }, false));
			return null;
		});
		Shell dialog = Windows.shell(Messages2.getString("Inappropriate.title"), 20000);

		Button inappropriate = Windows.labelled(dialog, Button.class, "Inappropriate.radio.inappropriate");
		assertTrue("the last report's type is chosen", Windows.ui(inappropriate::getSelection));
		Windows.ui(() -> {
			// a radio button takes the selection from the others of its group
			for (Control c : Windows.controls(dialog)) {
				if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0) {
					((Button) c).setSelection(c == inappropriate);
				}
			}
			return null;
		});
		Windows.click(inappropriate);
		Windows.click(Windows.ui(dialog::getDefaultButton));
		String refusal = Messages2.getString("Inappropriate.inappropriate.message");
		for (long end = System.currentTimeMillis() + 60000; !Windows.texts().contains(refusal);) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
			Thread.sleep(300);
		}
		Windows.ui(() -> {
			for (Shell s : Display.getDefault().getShells()) {
				if (s.getData() instanceof ErrorMessageDialog) {
					s.close();
				}
			}
			Windows.find(dialog, Text.class, 0).setText("copies of other people's holiday photos");
			return null;
		});
		Windows.click(Windows.ui(dialog::getDefaultButton));

		File mail = standin.folder.resolve("standin-data/mail").toFile();
		String kept = null;
		for (long end = System.currentTimeMillis() + 60000; kept == null; Thread.sleep(300)) {
			assertTrue("no report recorded", System.currentTimeMillis() < end);
			for (File f : mail.isDirectory() ? mail.listFiles() : new File[0]) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (text.contains("copies of other people's holiday photos")) {
					kept = text;
				}
			}
		}
		assertTrue(kept, kept.contains(Mailbox.SERVICE_DESK) && kept.contains("inappropriate"));
	}
}
