package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The typed storage, trading and feedback commands of a signed-in user, from the program's start
 * without GUI against the replacement server.
 */
public class StorageJobsTest {

	private static Standin standin;

	@BeforeClass
	public static void signIn() throws Exception {
		standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
	}

	/** Job 58: the account's quota as the server computes it. */
	@Test(timeout = 180000)
	public void showQuotaPrintsTheAccountsStorage() throws InterruptedException {
		// right after the login the account's entity may still be on its way (the answer is then
		// the program's "Problem: ..."); a user types the command again
		String out = Standin.command("showQuota");
		for (int i = 0; i < 60 && out.startsWith("Problem: "); i++) {
			Thread.sleep(1000);
			out = Standin.command("showQuota");
		}
		assertTrue(out, out.contains("Total storage: 1 GB"));
		assertTrue(out, out.contains("Earned storage: 0 B"));
	}

	/**
	 * Job 60: the typed limit is the one the trading figures and the network use; trading started
	 * counts this user among those the computer earns for.
	 */
	@Test(timeout = 60000)
	public void tradingLimitAndStart() {
		assertTrue(Standin.command("setTradingLimit", "5").contains("Max storage set to 5 GB"));
		assertTrue(Standin.command("showSettings").contains("Trading limit: 5 GB"));
		assertTrue(Standin.command("tradeStats").contains("Current limit: 5 GB"));
		assertEquals(5L << 30, Settings2.get().getWriter().getStorageQuota().getEffectiveLimit());

		assertTrue(Standin.command("startTrading").contains("Trading started."));
		assertTrue(Standin.command("tradeStats").contains("split among 1 users"));
		// with no peers here the network says so itself
		assertTrue(Standin.command("showStatus").contains("DHT is not available - trading is not possible!"));
	}

	/** Job 69: typed feedback reaches the server's monitoring service, which keeps it. */
	@Test(timeout = 60000)
	public void feedbackIsKeptByTheServer() throws Exception {
		assertTrue(Standin.command("feedback").startsWith("Usage: feedback YOURMESSAGE"));
		assertTrue(Standin.command("feedback", "the", "sync", "icon", "is", "late").contains("Feedback sent."));
		File kept = standin.folder.resolve("standin-data/monitoring").toFile();
		String found = null;
		while (found == null) {
			for (File f : kept.isDirectory() ? kept.listFiles() : new File[0]) {
				String body = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
				if (body.contains("the sync icon is late")) {
					found = f.getName();
				}
			}
			Thread.sleep(300);
		}
	}
}
