package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.lanladex.standin.IdentityService;

/**
 * Job "manage account" from the program's start: the account page of the preferences (Manage
 * account) changes the password's hint, and the profile's e-mail contact the account's address,
 * on the server, which mails the new address for its confirmation.
 */
public class ManageAccountJobTest {

	@Test(timeout = 600000)
	public void aNewHintAndAddressReachTheServer() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			first.call(ManageAccountJobTest.class, "change", "", "", "new hint");
			first.call(ManageAccountJobTest.class, "changeAddress", "alice@example.net");
		}
		IdentityService.Account alice = standin.server.getIdentity().named("alice");
		assertEquals("new hint", alice.getHint());
		assertEquals("alice@example.net", alice.getEmail());
		String mails = "";
		for (java.io.File mail : standin.folder.resolve("standin-data/mail").toFile().listFiles()) {
			mails += new String(java.nio.file.Files.readAllBytes(mail.toPath()), java.nio.charset.StandardCharsets.UTF_8);
		}
		assertTrue(mails, mails.contains("To: alice@example.net\n"));
	}

	/** In the program's JVM: Manage account, types password, confirmation and hint, and presses OK. */
	public static String change(String... values) throws Exception {
		Windows.ui(() -> {
			new ManageAccountAction().doAction(null, 0);
			return null;
		});
		Shell dialog = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
		String[] labels = { "PasswordPropertiesFacade.password", "PasswordPropertiesFacade.confirm",
				"PasswordPropertiesFacade.hint" };
		for (int i = 0; i < labels.length; i++) {
			Text field = ProfileJobTest.field(dialog, labels[i]);
			String value = values[i];
			Windows.ui(() -> {
				field.setText(value);
				field.notifyListeners(SWT.FocusOut, new Event());
				return null;
			});
		}
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		ProfileJobTest.waitClosed(dialog);
		return "";
	}

	/** In the program's JVM: Edit profile, edits the e-mail contact to the address and presses OK. */
	public static String changeAddress(String... address) throws Exception {
		Windows.ui(() -> {
			new EditProfileAction().doAction(null, 0);
			return null;
		});
		Shell dialog = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
		Table contacts = Windows.find(dialog, Table.class, 0);
		Display.getDefault().asyncExec(() -> {
			contacts.setSelection(0);
			contacts.notifyListeners(SWT.MouseDoubleClick, new Event());
		});
		Shell contact = Windows.shell(Messages2.getString("ContactDialog.Contact"), 20000);
		FilesWindow.type(contact, 0, address[0]);
		Windows.click(Windows.labelled(contact, Button.class, "IDialogMessages.Ok"));
		ProfileJobTest.waitClosed(contact);
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		ProfileJobTest.waitClosed(dialog);
		// the contacts' change waits for the server's check of the e-mail address before it is sent
		for (int i = 0; i < 300 && !address[0].equals(ItemManager.getCurrentRoot().getUserInfo().getRoot().getIdentifier()); i++) {
			Thread.sleep(200);
		}
		Services2.getManager().getScheduler().waitIdle();
		return "";
	}
}
