package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Edit profile from the account menu: the profile page gives the name, description and tags
 * boxes a width that shows what is typed.
 */
public class ProfileLayoutJobTest {

	@Test(timeout = 600000)
	public void theProfileBoxesHaveTheirWidth() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			String widths = first.call(ProfileLayoutJobTest.class, "widths");
			for (String width : widths.split(" ")) {
				assertTrue(widths, Integer.parseInt(width) >= 100);
			}
		}
	}

	/** In the program's JVM: the account menu's Edit profile; the widths of the three boxes. */
	public static String widths(String... none) throws Exception {
		MainFacade main = null;
		for (int i = 0; i < 300 && main == null; i++) {
			Thread.sleep(200);
			main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
		}
		MainFacade window = main;
		FilesWindow.run(Windows.ui(() -> window.getActionLibrary().getUserEditMyProfileAction(null)));
		Shell dialog = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
		// measured once the dialog is laid out (later on a slow machine)
		StringBuilder widths = new StringBuilder();
		for (int i = 0, least = 0; i < 300 && least < 100; i++) {
			Thread.sleep(200);
			widths.setLength(0);
			least = Integer.MAX_VALUE;
			for (String key : new String[] { "NameFacade.1", "DescriptionFacade.0", "dialog.Tags" }) {
				Text box = ProfileJobTest.field(dialog, key);
				int width = Windows.ui(() -> box.getBounds().width);
				widths.append(width).append(' ');
				least = Math.min(least, width);
			}
		}
		return widths.toString().trim();
	}
}
