package app.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * File > Go to link with the prefix its dialog offers: the user adds the folder's path to the
 * prefilled text, and the window opens the folder.
 */
public class GoToLinkJobTest {

	@Test(timeout = 300000)
	public void theOfferedPrefixOpensTheFolder() throws Exception {
		FilesWindow window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.newFolder("Trips");
		FilesWindow.run(window.actions().getFileGotoUrlAction(null));
		Shell link = FilesWindow.dialog("FileGotoUrlAction.title");
		Text field = Windows.find(link, Text.class, 0);
		FilesWindow.type(link, 0, Windows.ui(field::getText) + "Alice/Trips");
		Windows.click(Windows.labelled(link, Button.class, "IDialogMessages.Ok"));
		window.waitAt("Trips");
	}
}
