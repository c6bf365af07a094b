package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * Job 10: the left tree's user node, opened by its expander, lists the user's folders, and no row
 * without its folder is left.
 */
public class FolderTreeJobTest {

	@Test(timeout = 300000)
	public void expandingTheUserNodeListsHerFolders() throws Exception {
		FilesWindow window = FilesWindow.signIn(Standin.start(), "Alice", "secret1");
		window.newFolder("Trips");
		String rows = Windows.ui(() -> {
			Tree tree = null;
			for (Control c : Windows.controls(((BrowserWindow) window.main.getListener()).getControl().getShell())) {
				if (c instanceof Tree && c.getData() instanceof FolderTree) {
					tree = (Tree) c;
				}
			}
			for (TreeItem item : tree.getItems()) {
				if (item.getText().equalsIgnoreCase("Alice")) {
					// the expander's click: the tree hears of the expansion, then the row opens
					Event expand = new Event();
					expand.item = item;
					tree.notifyListeners(SWT.Expand, expand);
					item.setExpanded(true);
					StringBuilder b = new StringBuilder();
					for (TreeItem child : item.getItems()) {
						b.append('[').append(child.getData() == null ? "no node" : child.getText()).append(']');
					}
					return b.toString();
				}
			}
			return null;
		});
		assertTrue(rows, rows.contains("[Trips]") && !rows.contains("no node"));
	}
}
