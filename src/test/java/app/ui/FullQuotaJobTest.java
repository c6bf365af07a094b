package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A full quota from the program's start without GUI, on a server whose accounts get 100 000 bytes
 * (lanladex.standin.quota): a typed upload that fits is stored; the next one would take the use past
 * the limit: the program's own check lets it start (its quota still shows free space), the server
 * refuses its commit with the program's quota error, which reaches the program's transaction
 * listener (TransactionNotifier, which opens the buy dialog), and nothing of it is stored.
 */
public class FullQuotaJobTest {

	private static Path file(Standin standin, int n) throws Exception {
		Path file = standin.folder.resolve("part" + n + ".bin");
		byte[] bytes = new byte[60000];
		new Random(n).nextBytes(bytes);
		Files.write(file, bytes);
		return file;
	}

	@Test(timeout = 240000)
	public void aFullQuotaRefusesATypedUpload() throws Exception {
		System.setProperty("lanladex.standin.quota", "100000");
		Standin standin;
		try {
			standin = Standin.start();
		} finally {
			System.clearProperty("lanladex.standin.quota");
		}
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Bobby", "bobby@example.org", "", "");
		assertTrue(Standin.command("login", "Bobby", "secret1").contains("Logged in as Bobby"));
		ElementKey user = Services2.getConfig().getUserId();
		((RemoteUser) ItemManager.getCurrentRoot()).createChild(new RootName("Files"), 0, 0, null);
		assertTrue(FolderJobsTest.treeShows("Files").startsWith("true"));
		ArrayBlockingQueue<CacheException> failures = new ArrayBlockingQueue<>(10);
		Callback3 notifier = Services2.getManager().getListener();
		Services2.getManager().setListener(new Callback3() {
			public void onSuccess(Transaction2 t) {
				notifier.onSuccess(t);
			}

			public void onError(Transaction2 t, CacheException failure) {
				failures.add(failure);
				notifier.onError(t, failure);
			}
		});

		long before = standin.server.getQuota().usedBy(user);
		assertFalse(Standin.command("upload", file(standin, 1).toString(), "Bobby/Files").contains("Problem"));
		while (standin.server.getQuota().usedBy(user) < before + 60000) {
			Thread.sleep(300);
		}
		long used = standin.server.getQuota().usedBy(user);
		assertTrue(Standin.command("showQuota").contains("Used storage: " + Formatter.formatSize(used)));
		String out = Standin.command("upload", file(standin, 2).toString(), "Bobby/Files");
		assertFalse(out, out.contains("Problem"));
		CacheException failure = failures.poll(60, TimeUnit.SECONDS);
		assertTrue(String.valueOf(failure), failure != null && failure.getCause() instanceof QuotaExceededException);
		Services2.getManager().getScheduler().waitIdle();
		assertEquals(used, standin.server.getQuota().usedBy(user));
		String list = Standin.command("list", "Bobby/Files");
		assertTrue(list, list.contains("part1.bin") && !list.contains("part2.bin"));
		standin.server.stop();
	}
}
