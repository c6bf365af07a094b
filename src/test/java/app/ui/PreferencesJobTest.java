package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The preferences from the program's start: refused while signed out, each page as its caller names it. */
public class PreferencesJobTest {

	@Test(timeout = 180000)
	public void preferencesOpenForASignedInUserOnThePageTheCallerNames() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client");
		try {
			Windows.ui(() -> {
				PreferencesFacade.show(null, 6);
				return null;
			});
			fail("preferences opened while signed out");
		} catch (AccessDeniedException e) {
			// the callers ignore it: nothing opens
		}

		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		String title = Messages2.getString("PreferencesSelectorFacade.Title");
		// "manage account" (6) and Tools > Options (0)
		assertPage(title, 6, "PreferencesSelectorFacade.Account", "PasswordPropertiesFacade.hint");
		assertPage(title, 0, "PreferencesSelectorFacade.General", "StartupPropertiesFacade.0");
	}

	private static void assertPage(String title, int page, String label, String group) throws Exception {
		Windows.ui(() -> {
			PreferencesFacade.show(null, page);
			return null;
		});
		Shell dialog = Windows.shell(title, 20000);
		List pages = Windows.find(dialog, List.class, 0);
		assertEquals(Messages2.getString(label), Windows.ui(() -> pages.getSelection()[0]));
		assertEquals(8, (int) Windows.ui(() -> pages.getItemCount()));
		assertTrue(Windows.texts(), Windows.texts().contains(Messages2.getString(group)));
		Windows.ui(() -> {
			dialog.close();
			return null;
		});
	}
}
