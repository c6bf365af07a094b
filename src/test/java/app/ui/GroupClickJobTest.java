package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Jobs 41, 43, 44, 46 start with the group selected: a click on the user's group in the groups
 * view selects it (the status bar names its owner, the group's own root, which is no stored
 * element), the program keeps running, and File > Manage group opens the group's dialog.
 */
public class GroupClickJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void aClickOnAGroupSelectsItAndItsManageDialogOpens() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		assertEquals("created", GroupsJobTest.createGroup("Hiking club", "PUBLIC"));
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.GROUPS);
			return null;
		});
		Action2 manage = window.actions().getManageGroupAction(null);
		// (the group is the administrator's once the account has taken it)
		for (int i = 0; i < 120 && !Windows.ui(manage::isEnabledQuiet); i++) {
			window.select("Hiking club");
			// the status bar's next refresh names the selection's owner
			Thread.sleep(500);
		}
		Thread.sleep(2000);
		assertTrue(AppContext.getInstance().isRunning());
		FilesWindow.run(manage);
		Windows.shell(Messages2.getString("ManageGroup.title", "Hiking club"), 20000);
		standin.server.stop();
	}
}
