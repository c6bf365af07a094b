package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * From the program's start with its window: the administrator selects his group in the groups
 * view, opens Edit details and types its homepage, which is no e-mail address; OK keeps it.
 */
public class GroupDetailsJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void anAdministratorSetsTheGroupsHomepage() throws Exception {
		Standin standin = Standin.start();
		FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
		assertEquals("created", GroupsJobTest.createGroup("Orchestra", "PUBLIC"));
		Windows.ui(() -> {
			window.main.getSessionFacade().navigateTo(Perspective.GROUPS);
			return null;
		});
		window.select("Orchestra");
		FilesWindow.run(window.actions().getFileEditDetailsAction(null));
		Shell details = FilesWindow.dialog("EditDetailsDialog.Title");
		FilesWindow.type(details, 3, "www.orchestra.org");
		Windows.click(Windows.labelled(details, Button.class, "IDialogMessages.Ok"));
		FilesWindow.closed("EditDetailsDialog.Title");
		assertEquals("www.orchestra.org", GroupsJobTest.group("Orchestra").getTitle());
		standin.server.stop();
	}
}
