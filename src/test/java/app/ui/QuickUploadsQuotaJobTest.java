package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Job 58 from the program's start without GUI, on a server whose accounts get 100 000 bytes: two
 * typed uploads of 60 000 bytes one right after the other. The second commit reaches the server
 * while the first file's content is still on its way; the server counts that content too and
 * refuses the second with the program's quota error, so only the first file is stored.
 */
public class QuickUploadsQuotaJobTest {

	@Test(timeout = 240000)
	public void theSecondOfTwoQuickUploadsIsRefused() throws Exception {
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
		Path[] files = new Path[2];
		for (int n = 0; n < 2; n++) {
			byte[] bytes = new byte[60000];
			new Random(n).nextBytes(bytes);
			files[n] = Files.write(standin.folder.resolve("part" + n + ".bin"), bytes);
		}
		assertFalse(Standin.command("upload", files[0].toString(), "Bobby/Files").contains("Problem"));
		assertFalse(Standin.command("upload", files[1].toString(), "Bobby/Files").contains("Problem"));
		CacheException failure = failures.poll(60, TimeUnit.SECONDS);
		assertTrue(String.valueOf(failure), failure != null && failure.getCause() instanceof QuotaExceededException);
		Services2.getManager().getScheduler().waitIdle();
		String list = Standin.command("list", "Bobby/Files");
		assertTrue(list, list.contains("part0.bin") && !list.contains("part1.bin"));
		standin.server.stop();
	}
}
