package app.ui;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The password hint by mail and the cloud box's contract, from the program's start against the
 * replacement server, whose mail and contract services are stand-ins.
 */
public class MailAndContractJobsTest {

	@Test(timeout = 180000)
	public void aForgottenPasswordsHintIsMailedAndNoContractIsKnown() throws Exception {
		Standin standin = Standin.start();
		UserInfo alice = new UserInfo(new SafeName("alice"), new EmailContact("alice@example.org", true),
				new ElementKey(1, 99, (byte) 11), (byte) 0);
		standin.server.getIdentity().create(new GroupJoinRequest(alice, new ElementKey(2, 99, (byte) 1), null, "my cat", null));
		standin.startProgram("client", "nogui=1");

		// the recovery wizard: name and address
		PasswordRecoveryFacade recovery = new PasswordRecoveryFacade("alice");
		recovery.setEmail("ALICE@example.org");
		recovery.submit();
		String mail = new String(Files.readAllBytes(standin.folder.resolve("standin-data/mail/000001.txt")),
				StandardCharsets.UTF_8);
		assertTrue(mail, mail.startsWith("To: alice@example.org\n"));
		assertTrue(mail, mail.contains("Password hint: my cat"));

		// an address nobody has is the program's own "not found"
		try {
			Undeclared.mayThrow(ErrorEvent.class);
			new PasswordRecoveryService().recoverPassword("", "nobody@example.org");
			fail("hint for an unknown address");
		} catch (ErrorEvent e) {
			assertEquals(Messages2.getString("Error.PasswordRecoveryService.notfound", "nobody@example.org"), e.getMessage());
		}
		Path mails = standin.folder.resolve("standin-data/mail");
		assertEquals(1, mails.toFile().list().length);

		// the cloud box: no contract is known
		ContractResponse contract = Services2.getConfig().lookup(new ContractLookupRequest("ABCD-EFGH-IJKL"));
		assertNull(contract.awaitResult());
		assertEquals(1, contract.getStatus());
		assertEquals("0", Services2.getConfig().getTaskQueue().buildText((byte) 1, "alice@example.org", "en"));
	}
}
