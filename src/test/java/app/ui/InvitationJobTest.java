package app.ui;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

/** Inviting people by e-mail from the program's start: the server's mail stand-in records the mail. */
public class InvitationJobTest {

	@Test(timeout = 180000)
	public void anAddressNobodyHasGetsTheMailAndAUsersAddressIsCounted() throws Exception {
		Standin standin = Standin.start();
		UserInfo bobby = new UserInfo(new SafeName("bobby"), new EmailContact("bobby@example.org", true),
				new ElementKey(1, 99, (byte) 11), (byte) 0);
		standin.server.getIdentity().create(new GroupJoinRequest(bobby, new ElementKey(2, 99, (byte) 1), null, null, null));
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}

		// as the invite wizard hands its recipients to the summary page, which sends on its own
		Set recipients = new LinkedHashSet();
		recipients.add(new EmailContactInvitable(new EmailContact("carol@example.org", true)));
		recipients.add(new EmailContactInvitable(new EmailContact("bobby@example.org", true)));
		InviteSummaryPage page = new InviteSummaryPage(ItemManager.getCurrentRoot(), recipients, new HashSet(),
				"Come along", Locale.GERMAN);
		while (page.getProgress() < 100) {
			Thread.sleep(200);
		}

		java.nio.file.Path mails = standin.folder.resolve("standin-data/mail");
		assertEquals(1, mails.toFile().list().length);
		String mail = new String(Files.readAllBytes(mails.resolve("000001.txt")), StandardCharsets.UTF_8);
		assertTrue(mail, mail.startsWith("To: carol@example.org\n"));
		assertTrue(mail, mail.contains("Subject: " + Messages2.getLocalized("Invitable.InviteTitle", Locale.GERMAN)));
		assertTrue(mail, mail.contains("Come along"));
		String summary = page.getSummary();
		assertTrue(summary, summary.contains(Messages2.getString("Invitable.oneEmailInvitation")));
		assertTrue(summary, summary.contains(Messages2.getString("Invitable.oneAlreadyLanladex")));
	}
}
