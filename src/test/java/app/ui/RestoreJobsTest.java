package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The online-restore edition (RestoreApp) started by the loader as the program is
 * (-Dlanladex.application): its login with contract id, user and password stays behind its
 * contract check; the server replacement knows no contract, and the program shows its own
 * refusal.
 */
public class RestoreJobsTest {

	@Test(timeout = 300000)
	public void theRestoreEditionsLoginIsRefusedWithoutAContract() throws Exception {
		Standin standin = Standin.start();
		System.setProperty("lanladex.application", "com.lanladex.platform.RestoreApp");
		standin.startProgram("client");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Restorer", "restorer@example.org", "", "");
		LoginPanel login = null;
		for (int i = 0; i < 300 && (login = loginPanel()) == null; i++) {
			Thread.sleep(200);
		}
		assertNotNull("no login panel: " + Windows.texts(), login);
		LoginPanel panel = login;
		Windows.ui(() -> {
			panel.contractIdPart1.setText("ABCD");
			panel.contractIdPart2.setText("EFGH");
			panel.contractIdPart3.setText("IJKL");
			panel.contractIdPart4.setText("MNOP");
			panel.usernameText.setText("Restorer");
			panel.passwordText.setText("secret1");
			panel.updateLoginButton();
			return null;
		});
		assertTrue(Windows.ui(panel.okButton::isEnabled));
		Windows.click(panel.okButton);
		String refusal = Messages2.getString("CloudBox.Login.Err.UserContractMismatch");
		String shown = "";
		for (int i = 0; i < 300 && !refusal.equals(shown); i++) {
			Thread.sleep(200);
			shown = Windows.ui(panel.errorLink::getText);
		}
		assertEquals(refusal, shown);
		assertFalse(App.getStore().isLoggedIn());
		// Showing the page again once its panel is gone leaves the disposed fields alone.
		Windows.ui(() -> { panel.dispose(); panel.reset(); return null; });
	}

	private static LoginPanel loginPanel() throws Exception {
		return Windows.ui(() -> {
			for (Shell s : Display.getDefault().getShells()) {
				for (org.eclipse.swt.widgets.Control c : Windows.controls(s)) {
					if (c instanceof LoginPanel && c.isVisible()) {
						return (LoginPanel) c;
					}
				}
			}
			return null;
		});
	}
}
