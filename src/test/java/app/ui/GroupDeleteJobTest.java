package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 46 from the program's start with its window: in the groups view the group's only
 * administrator chooses delete in the group tile's context menu and types the group's name; another
 * name leaves the dialog's OK greyed, the group's own name deletes it: the account no longer holds
 * the group, and the view no longer lists it, neither among the groups the user runs nor among the
 * joined ones, and the account's list of groups (read again at a new start) has it no more.
 */
public class GroupDeleteJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	/** The title of the groups view's section that shows the tile of this name, or null. */
	static String sectionOf(FilesWindow window, String name) throws Exception {
		return Windows.ui(() -> {
			for (TreeNode node : window.main.getContentFacade().getRowsFor(ViewMode.THUMB)) {
				if (node instanceof GroupNode) {
					for (Object o : ((GroupNode) node).getChildren()) {
						if (((ViewItem) o).getState() == LoadState.OK && name.equals(((ViewItem) o).getName())) {
							return ((GroupNode) node).getTitle();
						}
					}
				}
			}
			return null;
		});
	}

	@Test(timeout = 300000)
	public void theAdministratorDeletesTheGroupWithItsNameTyped() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		assertEquals("created", GroupsJobTest.createGroup("Garage band", "PUBLIC"));
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.GROUPS);
			return null;
		});
		Action2 remove = window.actions().getGroupRemoveAction(null);
		// (the group is the administrator's once the account has taken it)
		for (int i = 0; i < 60 && !Windows.ui(remove::isEnabledQuiet); i++) {
			window.select("Garage band");
			Thread.sleep(500);
		}
		String posted = Messages2.getString("GroupsHomeContainer.2");
		assertEquals(posted, sectionOf(window, "Garage band"));
		ElementKey group = GroupsJobTest.group("Garage band").getKey();

		window.contextMenu(Messages2.getString("GroupRemoveGroupAction.0"));
		Shell dialog = Windows.shell(Messages2.getString("GroupRemoveGroupAction.1") + " 'Garage band'", 20000);
		FilesWindow.type(dialog, 0, "Garage");
		assertFalse(FilesWindow.enabled(dialog, "IDialogMessages.Ok"));
		FilesWindow.type(dialog, 0, "Garage band");
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		for (int i = 0; i < 60 && sectionOf(window, "Garage band") != null; i++) {
			Thread.sleep(500);
		}
		assertNull(sectionOf(window, "Garage band"));
		assertNull(Services2.getConfig().getAccount().getMember(group));
		assertFalse(ItemManager.getRootStore().getGroupNodes().contains(group));
		standin.server.stop();
	}
}
