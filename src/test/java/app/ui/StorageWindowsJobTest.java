package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 58 and 59 on the window's side, from the program's start for a user with an account made
 * through the program: the storage page with its usage bar and details, and a code to redeem.
 */
public class StorageWindowsJobTest {

	private static Shell page;

	@BeforeClass
	public static void openTheStoragePage() throws Exception {
		Standin.start().startProgram("client");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		ItemManager.getCurrentRoot().awaitLoaded(20000);
		Windows.ui(() -> {
			PreferencesFacade.show(null, 3);
			return null;
		});
		page = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 20000);
	}

	/**
	 * Job 58: the page's bar and the details dialog show the account's storage as the server
	 * counts it: the free storage of a new account, all of it the base.
	 */
	@Test(timeout = 120000)
	public void theDetailsShowTheAccountsStorage() throws Exception {
		assertNotNull(Windows.find(page, StorageUsageBar.class, 0));
		long total = ItemManager.getCurrentRoot().getAccessControl().getQuota().getTotalSpace();
		assertEquals(1L << 30, total);
		Windows.click(Windows.labelled(page, Button.class, "AwesomePane.DetailsTitle"));
		Windows.shell(Messages2.getString("AwesomePane.DetailsTitle"), 20000);
		String texts = Windows.texts();
		assertTrue(texts, texts.contains(Messages2.getString("StorageDetails.summary", Formatter.formatSize(total))));
	}

	/**
	 * Job 59: the billing stand-in knows no payment, so the page offers the redeem hint of an
	 * account without a paid plan; a code the server does not know is refused with the program's
	 * message and the storage stays as it was.
	 */
	@Test(timeout = 120000)
	public void anUnknownCodeIsRefused() throws Exception {
		assertTrue(Windows.texts().contains(Messages2.getString("MyStoragePreferences.redeemHint")));
		Windows.ui(() -> {
			Windows.find(page, Text.class, 0).setText("NOSUCHCODE0000000000");
			return null;
		});
		Windows.click(Windows.labelled(page, Button.class, "Buying.redeem"));
		String refusal = Messages2.getString("StoragePreferencesPage.invalidCode", "NOSUCHCODE0000000000");
		for (long end = System.currentTimeMillis() + 60000; !Windows.texts().contains(refusal);) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
			Thread.sleep(300);
		}
		assertEquals(1L << 30, ItemManager.getCurrentRoot().getAccessControl().getQuota().getTotalSpace());
	}
}
