package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The left tree's friends entry, clicked by a user without friends: it opens the friends page and
 * leaves no row without its node under the entry (a click on such a row ended the program).
 */
public class FriendsTreeEntryJobTest {

	@Test(timeout = 300000)
	public void clickingTheFriendsEntryLeavesNoEmptyRow() throws Exception {
		FilesWindow window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.waitAt("Alice");
		String friends = Perspective.FRIENDS.getName();
		TreeItem entry = Windows.ui(() -> {
			for (Control c : Windows.controls(((BrowserWindow) window.main.getListener()).getControl().getShell())) {
				if (c instanceof Tree && c.getData() instanceof FolderTree) {
					for (TreeItem item : ((Tree) c).getItems()) {
						if (item.getText().equals(friends)) {
							// the click: the row is selected, then the button's release
							Tree tree = (Tree) c;
							tree.setSelection(item);
							Event select = new Event();
							select.item = item;
							tree.notifyListeners(SWT.Selection, select);
							Rectangle r = item.getBounds();
							Event up = new Event();
							up.button = 1;
							up.x = r.x + r.width / 2;
							up.y = r.y + r.height / 2;
							tree.notifyListeners(SWT.MouseUp, up);
							return item;
						}
					}
				}
			}
			return null;
		});
		window.waitAt(friends);
		Thread.sleep(2000);
		String rows = Windows.ui(() -> {
			StringBuilder b = new StringBuilder();
			for (TreeItem child : entry.getItems()) {
				b.append('[').append(child.getData() == null ? "no node" : child.getText()).append(']');
			}
			return entry.getExpanded() + " " + b;
		});
		assertFalse(rows, rows.contains("no node"));
	}
}
