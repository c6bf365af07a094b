package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The cloud box's contract, from the program's start against the replacement server, whose
 * contract service is a stand-in (the password hint by mail: ForgottenPasswordJobTest).
 */
public class MailAndContractJobsTest {

	@Test(timeout = 180000)
	public void noContractIsKnown() throws Exception {
		Standin standin = Standin.start();
		UserInfo alice = new UserInfo(new SafeName("alice"), new EmailContact("alice@example.org", true),
				new ElementKey(1, 99, (byte) 11), (byte) 0);
		standin.server.getIdentity().create(new GroupJoinRequest(alice, new ElementKey(2, 99, (byte) 1), null, "my cat", null));
		standin.startProgram("client", "nogui=1");

		// the cloud box: no contract is known
		ContractResponse contract = Services2.getConfig().lookup(new ContractLookupRequest("ABCD-EFGH-IJKL"));
		assertNull(contract.awaitResult());
		assertEquals(1, contract.getStatus());
		assertEquals("0", Services2.getConfig().getTaskQueue().buildText((byte) 1, "alice@example.org", "en"));
	}
}
