package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Jobs 11/16: Edit details, OK, while the window shows the detail view: the change shows and the
 * program runs on (its refresh lays out the detail view as it does the thumbnails).
 */
public class EditDetailsInDetailViewJobTest {

	@Test(timeout = 180000)
	public void editDetailsInTheDetailView() throws Exception {
		FilesWindow window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.waitAt("Alice");
		window.newFolder("Fruit");
		window.open("Fruit");
		window.newFolder("apple");
		FilesWindow.run(window.actions().getViewDetailsAction(null));
		for (int i = 0; i < 600 && !(Windows.ui(() -> window.main.getContentFacade().getView()) instanceof DetailsView); i++) {
			Thread.sleep(100);
		}
		window.select("apple");
		FilesWindow.run(window.actions().getFileEditDetailsAction(null));
		Shell details = FilesWindow.dialog("EditDetailsDialog.Title");
		FilesWindow.type(details, 0, "melon");
		FilesWindow.type(details, 1, "a green melon");
		Windows.click(Windows.labelled(details, Button.class, "IDialogMessages.Ok"));
		window.waitShown("melon");
		Thread.sleep(3000);
		assertTrue("the program ended", AppContext.getInstance().isRunning());
		assertEquals("melon", window.shown().get(0));
	}
}
