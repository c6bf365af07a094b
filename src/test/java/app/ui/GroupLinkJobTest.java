package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Job 44 from the program's start: alice makes a private group (File > Create group) and lets
 * anyone with its secret link join (File > Manage group, access tab); bobby opens the link the
 * tab shows with File > Go to link and gets the group's page, whose join offer is a join without
 * request: its join makes him a member at once. The link with another key opens nothing.
 */
public class GroupLinkJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 400000)
	public void anotherUserOpensTheGroupsSecretLink() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		FilesWindow.run(window.actions().getGroupCreateGroupAction(null));
		Shell create = FilesWindow.dialog("NewCreateGroupDialogFacade.Title");
		FilesWindow.type(create, 0, "Secret club");
		for (int i = 0; i < 100 && !FilesWindow.enabled(create, "NewCreateGroupDialogFacade.0"); i++) {
			Thread.sleep(100);
		}
		Windows.click(Windows.labelled(create, Button.class, "NewCreateGroupDialogFacade.0"));
		FilesWindow.closed("NewCreateGroupDialogFacade.Title");
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.GROUPS);
			return null;
		});
		Action2 manage = window.actions().getManageGroupAction(null);
		for (int i = 0; i < 60 && !Windows.ui(manage::isEnabledQuiet); i++) {
			window.select("Secret club");
			Thread.sleep(500);
		}
		FilesWindow.run(manage);
		Shell dialog = Windows.shell(Messages2.getString("ManageGroup.title", "Secret club"), 20000);
		Button join = Windows.labelled(dialog, Button.class, "ManageGroupDialog.AnyoneCanJoin.WithSecretlink");
		Button confirm = Windows.labelled(dialog, Button.class, "ManageGroupDialog.ConfirmationRequired.FromAdmin");
		Windows.ui(() -> {
			confirm.setSelection(false);
			join.setSelection(true);
			return null;
		});
		Windows.click(join);
		// the secret link the access tab shows
		String link = Windows.ui(() -> {
			for (Control c : Windows.controls(dialog)) {
				if (c instanceof Text && ((Text) c).getText().startsWith(UrlBuilder.LINK_HOST + "/")) {
					return ((Text) c).getText();
				}
			}
			return Windows.texts();
		});
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		for (int i = 0; i < 120 && GroupsJobTest.isFull("Secret club").equals("false"); i++) {
			Thread.sleep(500);
		}
		try (Standin.Remote bob = standin.startSecondProgram("bob", "installed=true", "nomount=1")) {
			bob.call(WebLinkJobTest.class, "signIn", "Bobby", "secret2");
			// another key opens nothing: the program reports the refusal
			assertEquals(Messages2.getString("Error.FeedbackFacade.Feedback"),
					bob.call(WebLinkJobTest.class, "goTo", link.replaceAll("key=.*", "key=wrongkey")));
			assertEquals("Secret club joins without request", bob.call(GroupLinkJobTest.class, "goToGroup", link));
			// that join is made at once: bobby holds the group without alice's answer to a request
			assertNotEquals("none", bob.call(GroupLinkJobTest.class, "join", "Secret club"));
		}
		standin.server.stop();
	}

	/**
	 * In a second program: File > Go to link with the link typed; the name of the group whose page
	 * the window then shows and whether its join offer (the page header's join) joins without
	 * request, or what the windows show instead.
	 */
	public static String goToGroup(String... link) throws Exception {
		MainFacade main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
		FilesWindow.run(main.getActionLibrary().getFileGotoUrlAction(null));
		Shell dialog = FilesWindow.dialog("FileGotoUrlAction.title");
		FilesWindow.type(dialog, 0, link[0]);
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		Action2 join = main.getActionLibrary().getUserJoinGroupHeaderAction(null);
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(300)) {
			Object shown = Windows.ui(() -> main.getSessionFacade().getContext().getFileEntry());
			if (shown instanceof GroupFolder && Windows.ui(join::isEnabledQuiet)) {
				GroupFolder group = (GroupFolder) shown;
				return group.getNameString() + (group.isInvitable() ? " joins without request" : " asks to join");
			}
		}
		return Windows.texts();
	}

	/** In a second program, after goToGroup: the page header's join; the member he then holds (or "none"). */
	public static String join(String... groupName) throws Exception {
		FilesWindow.run(Windows.ui(() -> ServiceLocator.getUi().getMainFacade()).getActionLibrary().getUserJoinGroupHeaderAction(null));
		return GroupsJobTest.memberOf(groupName);
	}
}
