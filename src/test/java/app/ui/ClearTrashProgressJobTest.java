package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 19 from the main window: File > Clear trash, after its question, empties the trash and its
 * progress window closes when that is done.
 */
public class ClearTrashProgressJobTest {

	@Test(timeout = 180000)
	public void progressWindowClosesWhenTheTrashIsEmpty() throws Exception {
		FilesWindow window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Box");
		window.open("Box");
		window.newFolder("Gone");
		window.select("Gone");
		FilesWindow.run(window.actions().getFileDeleteAction(null));
		FilesWindow.answer(true);
		window.waitShown();

		FilesWindow.run(window.actions().getFileGotoUrlAction(null));
		Shell link = FilesWindow.dialog("FileGotoUrlAction.title");
		FilesWindow.type(link, 0, UrlBuilder.LINK_HOST + "/Alice/Trash");
		Windows.click(Windows.labelled(link, Button.class, "IDialogMessages.Ok"));
		window.waitAt("Trash");
		window.row("Gone");
		FilesWindow.run(window.actions().getFileClearTrashAction(null));
		FilesWindow.answer(true);
		window.waitShown();
		assertFalse(Standin.command("list", "Alice/Trash").contains("Gone"));
		FilesWindow.closed("FileClearTrashAction.Name");
	}
}
