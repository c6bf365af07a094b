package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Job 71 from the program's start with its window: the moderation mode's key (Cmd+Shift+A) asks
 * for the moderators' code; a user who has none is refused by the program, and the window's
 * context menu carries no moderation entries.
 */
public class ModerationJobTest {

	@Test(timeout = 300000)
	public void aUserWithoutTheCodeGetsNoModerationMenu() throws Exception {
		try (Standin.Remote program = Standin.start().startSecondProgram("client")) {
			program.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			assertEquals("=refused, 0 moderation entries", "=" + program.call(ModerationJobTest.class, "askForModeration", "let me moderate"));
		}
	}

	/** In the program's JVM: the key, the code typed into its prompt, then the window's context menu. */
	public static String askForModeration(String... code) throws Exception {
		Shell window = Windows.shell("Lanladex Beta - alice", 60000);
		Display.getDefault().asyncExec(() -> {
			Event key = new Event();
			key.keyCode = 'a';
			key.stateMask = SWT.SHIFT | SWT.MOD1;
			new KeyShortcutListener(null).handleEvent(key);
		});
		Shell prompt = null;
		while (prompt == null) {
			Thread.sleep(200);
			prompt = Windows.ui(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (s.isVisible() && s.getData() instanceof TextInputDialog2) {
						return s;
					}
				}
				return null;
			});
		}
		Shell asked = prompt;
		Windows.ui(() -> {
			Windows.find(asked, Text.class, 0).setText(code[0]);
			return null;
		});
		Windows.click(Windows.ui(asked::getDefaultButton));
		while (!Windows.ui(asked::isDisposed)) {
			Thread.sleep(200);
		}
		// the program's info popup tells the user the code is not taken
		FilesWindow.answer(true);
		return Windows.ui(() -> {
			MainFacade facade = ServiceLocator.getUi().getMainFacade();
			Menu menu = new Menu(window, SWT.POP_UP);
			new ActionMenuBuilder(facade.getActionLibrary()).populateContextMenu(menu, null);
			assertTrue(menu.getItemCount() > 0);
			int entries = 0;
			for (Action2 admin : facade.getActionLibrary().getAdminActions(null)) {
				for (MenuItem item : menu.getItems()) {
					if (item.getText().equals(admin.getName())) {
						entries++;
					}
				}
			}
			return (UserServices.sessionActive || UserServices.sessionToken != null ? "allowed" : "refused") + ", " + entries
					+ " moderation entries";
		});
	}
}
