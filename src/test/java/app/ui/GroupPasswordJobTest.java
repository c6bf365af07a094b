package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 44 from the program's start with its windows: alice creates a private group in File >
 * Create group, then in File > Manage group's access tab lets anyone with the secret link join;
 * the group's engine then holds the password entry (the key the link carries opens it).
 */
public class GroupPasswordJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void anAdministratorSetsTheGroupPasswordInManageGroup() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		FilesWindow.run(window.actions().getGroupCreateGroupAction(null));
		Shell create = FilesWindow.dialog("NewCreateGroupDialogFacade.Title");
		FilesWindow.type(create, 0, "Secret club");
		for (int i = 0; i < 600 && !FilesWindow.enabled(create, "NewCreateGroupDialogFacade.0"); i++) {
			Thread.sleep(100);
		}
		Windows.click(Windows.labelled(create, Button.class, "NewCreateGroupDialogFacade.0"));
		FilesWindow.closed("NewCreateGroupDialogFacade.Title");
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.GROUPS);
			return null;
		});
		Action2 manage = window.actions().getManageGroupAction(null);
		for (int i = 0; i < 120 && !Windows.ui(manage::isEnabledQuiet); i++) {
			window.select("Secret club");
			Thread.sleep(500);
		}
		assertEquals("false", GroupsJobTest.isFull("Secret club"));
		FilesWindow.run(manage);
		Shell dialog = Windows.shell(Messages2.getString("ManageGroup.title", "Secret club"), 20000);
		Button join = Windows.labelled(dialog, Button.class, "ManageGroupDialog.AnyoneCanJoin.WithSecretlink");
		Button confirm = Windows.labelled(dialog, Button.class, "ManageGroupDialog.ConfirmationRequired.FromAdmin");
		assertTrue(Windows.ui(join::isEnabled));
		Windows.ui(() -> {
			confirm.setSelection(false);
			join.setSelection(true);
			return null;
		});
		Windows.click(join);
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		String full = "false";
		for (int i = 0; i < 120 && full.equals("false"); i++) {
			Thread.sleep(500);
			full = GroupsJobTest.isFull("Secret club");
		}
		assertEquals("true", full);
		// the group as the server keeps it: another start of alice's reads the entry, and the
		// folder's password opens it
		try (Standin.Remote again = standin.startSecondProgram("alice2", "nogui=1")) {
			again.call(Standin.class, "command", "login", "alice", "secret1");
			assertEquals("opens", again.call(GroupPasswordJobTest.class, "passwordOpens", "Secret club"));
		}
		standin.server.stop();
	}

	/** In a program's JVM: whether the named group's password entry opens with its folder's password. */
	public static String passwordOpens(String... groupName) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			GroupFolder group = GroupsJobTest.group(groupName[0]);
			if (group.isFull()) {
				return group.getGroup().getEngine().checkPassword(group.getParentPath()) ? "opens" : "closed";
			}
		}
		return "no entry";
	}
}
