package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/**
 * Jobs 32 and 40 from the main window: File > Find friends and File > Search group open their
 * dialogs, search the server for the typed name and list what they find; the row ticked and OK
 * send bobby a friend request and his public group a join request, which his program lets in.
 */
public class FindDialogsJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	/** Types the name, presses Search, ticks the first row found and presses the dialog's OK (labelled so). */
	private static void find(Shell dialog, String name, String ok) throws Exception {
		FilesWindow.type(dialog, 0, name);
		Windows.click(Windows.labelled(dialog, Button.class, "FindFriendsDialog.Search"));
		Table table = Windows.find(dialog, Table.class, 0);
		for (int i = 0; i < 300 && Windows.ui(() -> table.getItemCount() == 0 || table.getItem(0).getData() == null); i++) {
			Thread.sleep(200);
		}
		assertEquals(name, Windows.ui(() -> table.getItem(0).getText(1)));
		Windows.ui(() -> {
			TableItem row = table.getItem(0);
			row.setChecked(true);
			Event e = new Event();
			e.detail = SWT.CHECK;
			e.item = row;
			table.notifyListeners(SWT.Selection, e);
			return null;
		});
		Windows.click(Windows.labelled(dialog, Button.class, ok));
	}

	@Test(timeout = 300000)
	public void findFriendsAndSearchGroupSendTheirRequests() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2");
			assertEquals("created", bob.call(GroupsJobTest.class, "createGroup", "Hiking club", "PUBLIC"));
			FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");

			FilesWindow.run(window.actions().getUserFindFriendsAction(null));
			find(FilesWindow.dialog("EBottomRightOverlay.AddAsFriend"), "bobby", "EBottomRightOverlay.AddAsFriend");
			ElementKey alice = standin.server.getIdentity().named("alice").getUser();
			ElementKey bobby = standin.server.getIdentity().named("bobby").getUser();
			for (int i = 0; i < 300 && standin.server.getIdentity().getRelations().between(alice, bobby) == null; i++) {
				Thread.sleep(200);
			}
			assertNotNull(standin.server.getIdentity().getRelations().between(alice, bobby));

			FilesWindow.run(window.actions().getGroupSearchGroupAction(null));
			find(FilesWindow.dialog("FindGroups.Title"), "Hiking club", "IDialogMessages.Ok");
			assertEquals("let in", bob.call(GroupsJobTest.class, "letIn", "Hiking club", "alice"));
		}
		standin.server.stop();
	}
}
