package app.ui;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

import com.lanladex.standin.OAuthStandin;

/**
 * The contact import from the program's start with its windows, against the mail provider's
 * sign-in stand-in: Invite friends, the e-mail link, Gmail chosen; the sign-in page shows in the
 * dialog's browser, where the user signs in; the invite list then lists the address book.
 */
public class ContactImportJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void theImportSignsInInTheDialogsBrowserAndListsTheContacts() throws Exception {
		Standin standin = Standin.start();
		Path books = Files.createDirectories(standin.folder.resolve("oauth"));
		Files.write(books.resolve("alice.mail.txt"), "pw1\ncarol@example.org\ndave@example.org\n".getBytes(StandardCharsets.UTF_8));
		OAuthStandin provider = OAuthStandin.start(0, books.toFile());
		System.setProperty("app.oauth.google.url", provider.getUrl());
		System.setProperty("app.oauth.google.key", "lanladex-test");
		System.setProperty("app.oauth.google.secret", "test-secret");
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");

		FilesWindow.run(window.actions().getUserInviteFriendAction(null));
		Shell invite = FilesWindow.dialog("Invitable.InviteHeaderTitle");
		Link email = Windows.ui(() -> {
			for (Control c : Windows.controls(invite)) {
				if (c instanceof Link && ((Link) c).getText().contains("email")) {
					return (Link) c;
				}
			}
			throw new AssertionError("no e-mail link: " + Windows.texts());
		});
		Display.getDefault().asyncExec(() -> {
			Event click = new Event();
			click.text = "email";
			email.notifyListeners(SWT.Selection, click);
		});
		Shell providers = FilesWindow.dialog("EmailServicePopup.selectProvider");
		Windows.click(Windows.labelled(providers, Button.class, "IDialogMessages.4"));

		// the sign-in page in the dialog's browser: name and password typed, the form sent
		Browser browser = null;
		for (long end = System.currentTimeMillis() + 60000; browser == null && System.currentTimeMillis() < end; Thread.sleep(300)) {
			browser = Windows.ui(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					for (Control c : Windows.controls(s)) {
						if (c instanceof Browser && !c.isDisposed()) {
							return (Browser) c;
						}
					}
				}
				return null;
			});
		}
		assertNotNull("no sign-in page: " + Windows.texts(), browser);
		Browser page = browser;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
				&& !Windows.ui(() -> page.isDisposed() || page.getText().contains("name=\"password\"")); Thread.sleep(300)) {
		}
		Windows.ui(() -> page.execute("document.getElementsByName('user')[0].value = 'alice.mail';"
				+ "document.getElementsByName('password')[0].value = 'pw1'; document.forms[0].submit();"));

		Shell send = FilesWindow.dialog("EmailInvitationFacade.title");
		Table table = Windows.find(send, Table.class, 0);
		List<String> listed = Windows.ui(() -> {
			List<String> rows = new ArrayList<>();
			for (TableItem item : table.getItems()) {
				rows.add(item.getText(1));
			}
			return rows;
		});
		java.util.Collections.sort(listed);
		assertEquals("[carol@example.org, dave@example.org]", listed.toString());
		provider.stop();
		standin.server.stop();
	}
}
